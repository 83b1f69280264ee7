package com.ralsatra.keliu.model;

/**
 * A capture as stored: its picture names are the face_pic and body_pic columns, null when the
 * capture has no stored picture, not names made up from unid and counttime.
 */
public class StoredFaceRecognition extends FaceRecognition {

    private String facePic;
    private String bodyPic;

    @Override
    public String getFacePic() {
        return facePic;
    }

    @Override
    public void setFacePic(String facePic) {
        this.facePic = facePic;
    }

    @Override
    public String getBodyPic() {
        return bodyPic;
    }

    @Override
    public void setBodyPic(String bodyPic) {
        this.bodyPic = bodyPic;
    }
}
