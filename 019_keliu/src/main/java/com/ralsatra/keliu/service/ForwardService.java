/*
 * Bridges HTTP and device frames in both directions. Going to devices, a request is packed into a
 * frame data string. Coming back, a device's Base64 file reply is written to disk under
 * forward.file.path, in a folder per serial number, and the reply gives the download path.
 * downloadFile then serves such a file back, taking its relative path from the request URI.
 */
package com.ralsatra.keliu.service;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.ralsatra.keliu.Contains;
import com.ralsatra.keliu.enums.FlagEnums;
import com.ralsatra.keliu.util.JsonMessageUtil;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;
import org.springframework.util.StreamUtils;

/**
 * Turns a forwarded HTTP request into the data of a device frame, and saves the files that devices
 * send back (screenshots, logs, backups) under forward.file.path, served again at file/serialnum/name.
 */
@Service
public class ForwardService {
    private static final ObjectMapper MAPPER = new ObjectMapper();

    @Value("${forward.file.path}")
    private String filePath;

    /**
     * Uploads become the Base64 of the request body; any other request a JSON of method, url,
     * command and body.
     */
    public String request2String(HttpServletRequest request, FlagEnums flag) throws IOException {
        // The body stream is read whole here, so it cannot be read again later in this request.
        byte[] body = StreamUtils.copyToByteArray(request.getInputStream());
        if (flag == FlagEnums.UPLOAD_FLAG) {
            return Base64.getEncoder().encodeToString(body);
        }
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("method", request.getMethod());
        // The query string is kept, e.g. GET /dev/list?page=2 gives url /dev/list?page=2.
        // LinkedHashMap keeps the JSON keys in the order method, url, command, body.
        map.put("url", request.getRequestURI() + (request.getQueryString() == null ? "" : "?" + request.getQueryString()));
        map.put("command", flag.command);
        map.put("body", new String(body, StandardCharsets.UTF_8));
        return MAPPER.writeValueAsString(map);
    }

    public Object saveScreenShotFromResponse(HashMap response, String serialnum) throws IOException {
        return saveFile(response, serialnum);
    }

    public Object saveOtherFileFromResponse(HashMap response, String serialnum) throws IOException {
        return saveFile(response, serialnum);
    }

    /**
     * The file is the Base64 response_body, named file_name; the reply names where to fetch it.
     */
    private Object saveFile(HashMap response, String serialnum) throws IOException {
        // getName keeps only the last path element of file_name, so a file_name of logs/app.log
        // from device SN1 is stored as SN1/app.log inside filePath.
        String name = serialnum + "/" + new File((String) response.get("file_name")).getName();
        File file = new File(filePath, name);
        file.getParentFile().mkdirs();
        // Files.write with no options replaces an existing file of the same name.
        Files.write(file.toPath(), Base64.getDecoder().decode((String) response.get("response_body")));
        return JsonMessageUtil.getSuccessJsonMsg((Object) (Contains.URL_CONTAIN_DOWNLOAD_FILE + "/" + name));
    }

    public void downloadFile(HttpServletRequest request, HttpServletResponse response) throws IOException {
        String uri = request.getRequestURI();
        File dir = new File(filePath).getCanonicalFile();
        // The relative path is whatever follows the first occurrence of the download prefix in the
        // URI, and canonicalising resolves any .. steps in it.
        File file = new File(dir, uri.substring(uri.indexOf(Contains.URL_CONTAIN_DOWNLOAD_FILE) + Contains.URL_CONTAIN_DOWNLOAD_FILE.length())).getCanonicalFile();
        // A path that is not a regular file, or that resolves outside filePath, gets a 404.
        // Appending the separator also rejects a sibling directory whose name merely starts with
        // the same text, such as files2 beside files.
        if (!file.isFile() || !file.getPath().startsWith(dir.getPath() + File.separator)) {
            response.sendError(HttpServletResponse.SC_NOT_FOUND);
            return;
        }
        response.setContentType("application/octet-stream");
        response.setHeader("Content-Disposition", "attachment; filename=" + file.getName());
        Files.copy(file.toPath(), response.getOutputStream());
    }
}
