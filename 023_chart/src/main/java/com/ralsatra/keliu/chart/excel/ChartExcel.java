/*
 * Turns a Chart into an in-memory .xls workbook. getExcelData flattens the chart's series into a
 * title, a header list and an insertion-ordered map of row lists, and lays out pie, table and
 * axis-based series in different ways. Data2Excel then writes the title in row 0, merged across
 * the header columns, the headers in row 1, and one sheet row per map entry starting at row 2.
 * Column types come from JSON-encoded headers or, failing that, from the cell text, and they
 * select numeric, percent, m:ss time or plain-text rendering. The two public creat methods differ
 * only in the withSeries flag they pass.
 */
package com.ralsatra.keliu.chart.excel;

import cn.hutool.json.JSONUtil;

import com.ralsatra.keliu.chart.Chart;
import com.ralsatra.keliu.chart.axis.Axis;
import com.ralsatra.keliu.chart.model.PieData;
import com.ralsatra.keliu.chart.series.Series;
import com.ralsatra.keliu.chart.series.SeriesType;
import com.ralsatra.keliu.util.NumberUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFCellStyle;
import org.apache.poi.hssf.usermodel.HSSFDataFormat;
import org.apache.poi.hssf.usermodel.HSSFFont;
import org.apache.poi.hssf.usermodel.HSSFRichTextString;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.HorizontalAlignment;
import org.apache.poi.ss.util.CellRangeAddress;

public class ChartExcel {

    private Chart chart;

    /**
     * 基准列宽 n个字符
     */
    private static final int colsizeN = 630;

    /**
     * 列宽偏移 m
     */
    private static final int colsizeM = 1000;

    public ChartExcel(Chart chart){
        this.chart = chart;
    }


    /**
     * Table series rows are stored as their raw data lists, with no leading name cell and no "\\"
     * corner label.
     */
    public InputStream creatExcelInputStream(){
        Map<String, Object> excelData = getExcelData(false);
        return Data2Excel(excelData);
    }

    /**
     * Table series rows start with the series name, and "\\" is put in front of the axis labels so
     * that the header lines up with that extra name cell.
     */
    public InputStream creatExcelInputStreamWithSeries(){
        Map<String, Object> excelData = getExcelData(true);
        return Data2Excel(excelData);
    }

    /**
     *  展示数据转成Excel数据（title、heads、rows）
     */
    private Map<String, Object> getExcelData(boolean withSeries){
        // Returns a map with "title" (String), "heads" (List) and "rows" (map of row key to List).
        // Data2Excel reads exactly these keys.
        Map<String,Object> excelMap = new HashMap<>();
        String title = chart.getTitle();
        excelMap.put("title",title);//表头标题
        List<Object> heads = new LinkedList<>();//表格列头
        // Rows come out in the order their keys were first inserted, so the first series to
        // mention a category fixes that row's position.
        Map<Object,Object> rows = new LinkedHashMap<>();//每行的数据
        Axis axis = chart.getAxis();
        List<String> axisList = new ArrayList<>();
        if (axis != null){
            axisList = axis.getData();
        }
        List<Series> series = chart.getSeries();
        // Makes sure the "\\" corner header is added only once, before the first pie or axis-based
        // series name.
        boolean flag = true;
        for (int i=0;i<series.size();i++){
            Series serie = series.get(i);
            String serieName = serie.getName();
            String type = serie.getType();
            // Each slice name becomes a row key, and successive pie series append their values to
            // it. For example, slice "A" in two series gives the row ["A", v1, v2].
            if (SeriesType.pie.name().equals(type)){
                //饼图
                if (flag){
                    heads.add("\\");
                    flag = false;
                }
                // Series that share a name share one header, yet each still appends a value to
                // every row it touches.
                if (!heads.contains(serieName)){
                    heads.add(serieName);
                }

                List<PieData> data = serie.getData();
                for (int j=0;j<data.size();j++){
                    Object name = data.get(j).getName();
                    List<Object> rowList = (List<Object>) rows.get(name);
                    if (rowList == null){
                        rowList = new ArrayList<>();
                        rowList.add(name);
                    }
                    Object value = data.get(j).getValue();
                    rowList.add(value);
                    rows.put(name,rowList);
                }
            }else if (SeriesType.table.name().equals(type)){
                //表格
                List data = serie.getData();
                String name = serie.getName();
                // Each table series is stored as one row keyed by its name. When withSeries is
                // set, "\\" is inserted at the front of axisList once per table series.
                if (withSeries) {
                    List<Object> rowList = (List<Object>) rows.get(name);
                    if (rowList == null) {
                        rowList = new ArrayList<>();
                        rowList.add(name);
                    }
                    rowList.addAll(data);
                    rows.put(name, rowList);
                    axisList.add(0, "\\");
                }else{
                    rows.put(name, data);
                }
                // Headers come from the axis labels only when no earlier series has added any.
                if(heads.size()<=0){
                    for(String s:axisList){
                        if(s.contains("[") && s.contains("]")){
                            // Brackets and single quotes are stripped, and the label is split on
                            // commas. With more than two parts, the first part is paired with each
                            // later one: "['A','B','C']" gives "[A-B]" and "[A-C]". A label with
                            // two or fewer parts is kept as it is.
                            String[] split = s.replace("[", "").replace("]", "").replace("'","").split(",");
                            if(split.length>2){
                                for(int i1=1;i1<split.length;i1++){
                                    heads.add("[" + split[0] + "-" + split[i1] + "]");
                                }
                            }else {
                                heads.add(s);
                            }

                        }else {
                            heads.add(s);
                        }

                    }
                }

            }else{
                // Axis-based series: the value at index j belongs to axis label j, so every row is
                // keyed by category and gets one value per series.
                if (flag){
                    heads.add("\\");
                    flag = false;
                }
                if (!heads.contains(serieName)){
                    heads.add(serieName);
                }
                List data = serie.getData();
                // Holds the labels already used in this series. A repeated label goes to a
                // separate row keyed label+" ", so duplicates are not merged. For axis
                // ["Mon","Mon"] and data [1,2], the rows are "Mon"→["Mon",1] and "Mon "→["Mon",2].
                // A third "Mon" would append to that second row.
                Set<String> arrSet = new HashSet<>();
                for (int j=0;j<data.size();j++){
                    String name = axisList.get(j);
                    if(!arrSet.isEmpty() && arrSet.contains(name)) {
                        List<Object> rowList = (List<Object>) rows.get(name+" ");
                        if (rowList == null){
                            rowList = new ArrayList<>();
                            rowList.add(name);
                        }
                        rowList.add(data.get(j));
                        rows.put(name+" ",rowList);
                    }else {
                        List<Object> rowList = (List<Object>) rows.get(name);
                        if (rowList == null) {
                            rowList = new ArrayList<>();
                            rowList.add(name);
                        }
                        rowList.add(data.get(j));
                        rows.put(name, rowList);
                        arrSet.add(name);
                    }

                }
            }
        }
        excelMap.put("heads",heads);
        excelMap.put("rows",rows);
        return excelMap;
    }

    /**
     * Expects the map built by getExcelData, where heads are strings and every rows value is a
     * List. Any exception is printed and the method returns null, so callers must check for null.
     */
    public InputStream Data2Excel(Map<String, Object> excelMap) {
        try {
            HSSFWorkbook wb = new HSSFWorkbook(); // 工作簿对象
            HSSFSheet sheet = wb.createSheet(); // 工作表对象，默认Sheet0
            HSSFCellStyle style = wb.createCellStyle(); // 单元格式

            style.setAlignment(HorizontalAlignment.CENTER); // 水平居中

            HSSFFont font = wb.createFont(); // 字体对象
            font.setBold(true); // 粗体显示
            // POI font heights are in twentieths of a point, so 400 gives a 20pt title. The 240
            // below gives 12pt headers.
            font.setFontHeight((short) (200.00 * 2)); // 设置字体大小
            style.setFont(font);

            HSSFCell cell;
            HSSFRow row = sheet.createRow(0);
            cell = row.createCell(0);
            String title = (String) excelMap.get("title");
            cell.setCellValue(new HSSFRichTextString(title));
            cell.setCellStyle(style);
            row = sheet.createRow(1);
            int colSzie = 0;
            HSSFCellStyle secondStyle = wb.createCellStyle(); // 单元格式
            secondStyle.setAlignment(HorizontalAlignment.CENTER); // 水平居中
            HSSFFont font2 = wb.createFont(); // 字体对象
            font2.setBold(true); // 粗体显示
            font2.setFontHeight((short) (120.00 * 2)); // 设置字体大小
            secondStyle.setFont(font2);
            List<String> heads = (List<String>) excelMap.get("heads");
            final List<String> columnTypes = new ArrayList<>(heads.size());
            // A header may be a JSON object such as {"name":"Rate","type":"percent"}. Its name
            // becomes the header text and its type is stored at the same index in columnTypes.
            // Plain headers get the type "null", which later means detecting the type from the
            // value.
            heads = heads.stream().map(h -> {
                if (JSONUtil.isJsonObj(h)) {
                    Map map = JSONUtil.toBean(h, Map.class);
                    columnTypes.add(map.getOrDefault("type", "null").toString());
                    return map.getOrDefault("name", h).toString();
                }
                columnTypes.add("null");
                return h;
            }).collect(Collectors.toList());
            Map<Object, Object> rows = (Map<Object, Object>) excelMap.get("rows");
            for (int i = 0; i < heads.size(); i++) {
                String head = heads.get(i);
                cell = row.createCell(i); // 列索引从0开始
                cell.setCellValue(new HSSFRichTextString(head));
                cell.setCellStyle(secondStyle);
                // 列宽自适应
                colSzie++;
                sheet.autoSizeColumn(i);
                // Width is in 1/256ths of a character. For example, the header "Sales" gives
                // 5*630+1000 = 4150.
                sheet.setColumnWidth(i, head.length() * colsizeN + colsizeM);
            }
            HSSFCellStyle style3 = wb.createCellStyle();
            style3.setAlignment(HorizontalAlignment.RIGHT);

            CellStyle percentageStyle = wb.createCellStyle();
            percentageStyle.setAlignment(HorizontalAlignment.RIGHT);
            // Cells hold fractions, so 0.125 displays as 12.50%.
            percentageStyle.setDataFormat(wb.createDataFormat().getFormat("0.00%"));

            int i = 0;
            for (Iterator<Object> it = rows.values().iterator(); it.hasNext(); ) {
                // Data rows start at index 2, below the title and header rows. columnTypes.get(j)
                // requires each row to have no more cells than there are heads.
                row = sheet.createRow(i + 2);
                List<Object> rowData = (List<Object>) it.next();
                for (int j = 0; j < rowData.size(); j++) {
                    cell = row.createCell(j);
                    Object cellValue = rowData.get(j);
                    // 判断期望字段类型(前端字段需要携带字段类型)
                    if (cellValue == null) {
                        cell.setCellValue("--");
                        cell.setCellStyle(style3);
                        continue;
                    }

                    boolean isNum = false, isInteger = false, isPercent = false, isTime = false;
                    // An empty string skips every type check, leaves all flags false and is
                    // written as plain text.
                    if (!"".equals(cellValue)) {
                        switch (columnTypes.get(j)) {
                            case "Integer":
                                isNum = true;
                                isInteger = true;
                                break;
                            case "Double":
                                isNum = true;
                                break;
                            case "percent":
                                isNum = true;
                                isPercent = true;
                                break;
                            case "time":
                                isTime = true;
                                break;
                            default:
                                // Accepts an optional minus sign, digits and an optional decimal
                                // part, with no plus sign or exponent. "12" is numeric and
                                // integer, "3.5" is numeric only, and "12%" is a percent.
                                isNum = cellValue.toString().matches("^(-?\\d+)(\\.\\d+)?$");
                                isInteger = cellValue.toString().matches("^[-\\+]?[\\d]*$");
                                isPercent = cellValue.toString().contains("%");
                                break;
                        }
                    }

                    // A column declared Integer or Double whose text does not match the number
                    // pattern, for example "n/a", is written as text.
                    if (isNum && !isPercent) {
                        //数字类型渲染
                        if (cellValue.toString().matches("^(-?\\d+)(\\.\\d+)?$")) {
                            cell.setCellValue(Double.parseDouble(cellValue.toString()));
                            if (isInteger) {
                                style3.setDataFormat(HSSFDataFormat.getBuiltinFormat("#,#0"));
                            } else {
                                style3.setDataFormat(HSSFDataFormat.getBuiltinFormat("#,##0.00"));
                            }
                        } else {
                            cell.setCellValue(cellValue.toString());
                        }
                        cell.setCellStyle(style3);
                    } else if (isPercent) {
                        //百分比类型渲染
                        if (cellValue.toString().endsWith("%")) {
                            // "12.5%" becomes 12.5 and is then divided by 100 to give 0.125. Text
                            // that is still non-numeric is written as a string with the default
                            // style.
                            cellValue = cellValue.toString().replace("%", "");
                        }
                        if (cellValue.toString().matches("^(-?\\d+)(\\.\\d+)?$")) {
                            cell.setCellValue(NumberUtil.divide(Double.valueOf(cellValue.toString()), 100, 4).doubleValue());
                            cell.setCellStyle(percentageStyle);
                        } else {
                            cell.setCellValue(cellValue.toString());
                        }
                    } else if (isTime) {
                        //时间类型渲染
                        int second = Integer.parseInt(cellValue.toString());
                        cell.setCellValue(second / 60 + ":" + String.format("%02d", second % 60));
                        cell.setCellStyle(style3);
                    } else {
                        cell.setCellValue(String.valueOf(cellValue));
                        cell.setCellStyle(style3);
                    }
                    style3.setDataFormat(HSSFDataFormat.getBuiltinFormat(""));

                }
                i++;
            }
            // The title is merged across the header columns, so four heads give columns 0–3. With
            // one head or none, columns 0–2 are merged instead.
            if(colSzie>1){
                sheet.addMergedRegion(new CellRangeAddress(0, 0, 0, colSzie - 1));
            }else {
                sheet.addMergedRegion(new CellRangeAddress(0, 0, 0, 2));
            }
            // The whole workbook is serialized into memory, and the returned stream reads from
            // those bytes.
            ByteArrayOutputStream os = new ByteArrayOutputStream();
            try {
                wb.write(os);
            } catch (IOException e) {
                e.printStackTrace();
            }
            byte[] b = os.toByteArray();
            return new ByteArrayInputStream(b);
        }catch (Exception e){
            e.printStackTrace();
        }
        return null;
    }



}
