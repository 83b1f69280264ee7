/*
 * Maps a 2-D image point to a unit-length 3-D direction vector using a polynomial lens model.
 * cam2world subtracts the image center, multiplies by the inverse of the 2×2 matrix built from c,
 * d and e, evaluates the ss polynomial at the length of that result, and normalizes [m0, m1,
 * polynomial value]. The private constructor loads fixed calibration values. The public
 * constructors then replace the center with half the resolution and record the install position
 * and height.
 */
package com.ralsatra.keliu.util;

public class FisheyeMappingUtil {
	// ss = [-294.5521, 0, 0.001403440, -1.577433e-006, 4.228309e-009]
	private double[] ss;
	/**
	 * Sizes the coefficient array; polyval loops over ss.length, so this must match the five
	 * assignments in the constructor.
	 */
	private int ss_len = 5;

	// __camera_cx = 641.779500
	// __camera_cy = 473.190900
	// __camera_c = 0.999764400
	// __camera_d = 0.002047200
	// __camera_e = -0.001701300
	private double cameraCenterX = 0;
	private double cameraCenterY = 0;
	// 摄像机安装位置-------------------------------------------------------------------------------------------
	private double cameraInstallX = 0;
	private double cameraInstallY = 0;
	// 摄像头安装高度
	private double cameraInstallHeight = 0;
	// 摄像头安装角度
	private double cameraInstallAngle = 0;
	private double c = 0;
	private double d = 0;
	private double e = 0;

	private FisheyeMappingUtil() {
		this.ss = new double[ss_len];
		this.ss[0] = -294.5521;
		this.ss[1] = 0;
		this.ss[2] = 0.001403440;
		this.ss[3] = -1.577433e-006;
		this.ss[4] = 4.228309e-009;

		this.cameraCenterX = 641.7795;
		this.cameraCenterY = 473.1909;
		this.c = 0.9997644;
		this.d = 0.0020472;
		this.e = -0.0017013;
	}

	public FisheyeMappingUtil(int x, int y, int height, int angle,
			int resolutionWidth, int resolutionHeight) {
		// Must run first so that ss, c, d and e are set before the image center is overwritten
		// below.
		this();
		this.cameraInstallX = x;
		this.cameraInstallY = y;
		// Integer division truncates: a width of 1281 gives a center of 640.0, not 640.5.
		this.cameraCenterX = resolutionWidth / 2;
		this.cameraCenterY = resolutionHeight / 2;
		this.cameraInstallHeight = height;
	}

	public FisheyeMappingUtil(int height, int resolutionWidth, int resolutionHeight,
			int angle) {
		// The install position is set to the image center, so 1280×960 gives install (640, 480).
		this(resolutionWidth / 2, resolutionHeight / 2, height, angle, resolutionWidth,
				resolutionHeight);
	}

	public double[][] inverseMatrix(double[][] M) {
		double[][] A = { { 0, 0 }, { 0, 0 } };
		double a = M[0][0];
		double b = M[0][1];
		double c = M[1][0];
		double d = M[1][1];

		// Closed-form 2×2 inverse; a zero determinant yields Infinity or NaN entries in double
		// arithmetic rather than an exception.
		double t = 1 / (a * d - b * c);
		A[0][0] = d * t;
		A[0][1] = -1 * b * t;
		A[1][0] = -1 * c * t;
		A[1][1] = a * t;
		return A;
	}

	public double[][] dot(double a[][], double b[]) {
		int m, n;
		m = a.length;
		n = b.length;
		// The product comes back as a single row inside a 2-D array, so callers take [0]; each row
		// of a must have at least b.length entries.
		double c[][] = new double[1][m];
		for (int I = 0; I < m; I++) {
			double sum = 0;
			for (int J = 0; J < n; J++) {
				sum += a[I][J] * b[J];
			}
			c[0][I] = sum;
		}
		return c;
	}

	public double[] sub(double a[], double b[]) {
		int n = a.length;
		double c[] = new double[n];
		for (int I = 0; I < n; I++) {
			// b must be at least as long as a, or an ArrayIndexOutOfBoundsException is thrown.
			c[I] = a[I] - b[I];
		}
		return c;
	}

	public double vlen_a_b(double[] a, double[] b) {
		int n = a.length;
		double sum = 0;
		for (int I = 0; I < n; I++) {
			// Only a is summed, so the result is the Euclidean length of a; for example, (3, 4)
			// gives 5.
			sum += Math.pow(a[I], 2);
		}
		return Math.pow(sum, 0.5);
	}

	public double polyval(double[] m) {
		double x = vlen_a_b(m, m);
		double ret = 0;
		for (int i = 0; i < ss.length; i++) {
			// s_val = s_val + ss(ii) * ((x).^(ii - 1));
			ret += ss[i] * Math.pow(x, i);
		}
		return ret;
	}

	/**
	 * 求映射点q
	 * 
	 * @param point_cam---相机坐标系下已知点(p0,p1)
	 * @return 归一化后的映射点
	 * @throws Exception
	 */
	public double[] cam2world(double point_cam[]) throws Exception {
		// 1.直接把p0,p1坐标带入如下公式进行转换
		// A = [__camera_c __camera_d
		// __camera_e 1];
		// T = [__camera_cx;
		// __camera_cy];
		// m = inv(A) * (point_cam - T);
		double[][] A = { { c, d }, { e, 1 } };
		double T[] = { cameraCenterX, cameraCenterY };
		// Solves A·m = point − center, with rows (c, d) and (e, 1).
		double m[] = dot(inverseMatrix(A), sub(point_cam, T))[0];

		// 2. 把m[0]和m[1]带入多项式ss
		double x = polyval(m);
		// 3. ret_p = [m(1), m(2), x_val]，再归一化
		double[] ret_p = { m[0], m[1], x };
		double p = vlen_a_b(ret_p, ret_p);
		for (int i = 0; i < ret_p.length; i++) {
			// Divides by the vector's own length so the result has length 1; a zero vector would
			// give NaN components.
			ret_p[i] = ret_p[i] / p;
		}
		return ret_p;
	}
}
