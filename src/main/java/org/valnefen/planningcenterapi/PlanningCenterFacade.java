/*
 * Sends authenticated JSON requests to the Planning Center server and returns parsed Jackson trees
 * or raw streams. Each request goes through openConnection, which rewrites the base URL and adds
 * Basic credentials. Those credentials are read from the module preferences on every call, so a
 * changed sign-in takes effect on the next request. readAnswer then turns any status outside 200
 * to 299 into an IOException. GET helpers build paths under DEFAULT_URL, while sendJson writes a
 * Map body before reading the answer, and the one shared instance owns the ObjectMapper used for
 * all of this.
 */
package org.valnefen.planningcenterapi;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.prefs.Preferences;

import org.apache.log4j.Logger;
import org.valnefen.planningcenterapi.option.PlanningCenterOptions;
import org.openide.util.NbPreferences;

/**
 * HTTP client of the Planning Center Online server. Every request carries the e-mail and password
 * stored in the options as HTTP Basic credentials; a non-2xx answer is an IOException.
 */
public final class PlanningCenterFacade {

    /**
     * Every URL that starts with this is sent to the base URL that the system property
     * planningcenter.url names instead.
     */
    public static final String DEFAULT_URL = "https://www.planningcenteronline.com";
    /**
     * Created lazily by getInstance and guarded by the class lock that the synchronized method
     * takes.
     */
    private static PlanningCenterFacade instance;
    private final ObjectMapper objMapper = new ObjectMapper();

    private PlanningCenterFacade() {
    }

    /**
     * Synchronized so that two threads calling for the first time at once still end up sharing one
     * facade.
     */
    public static synchronized PlanningCenterFacade getInstance() {
        if (instance == null) {
            instance = new PlanningCenterFacade();
        }
        return instance;
    }

    private HttpURLConnection openConnection(String method, String url) throws IOException {
        if (url.startsWith(DEFAULT_URL)) {
            url = System.getProperty("planningcenter.url", DEFAULT_URL) + url.substring(DEFAULT_URL.length());
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setRequestMethod(method);
        Preferences prefs = NbPreferences.forModule(PlanningCenterOptions.class);
        // Missing preferences read as empty strings, so an unset sign-in still sends a header here
        // instead of failing before the request.
        String credentials = prefs.get(PlanningCenterOptions.EMAIL, "") + ":" + prefs.get(PlanningCenterOptions.PASSWORD, "");
        // The header value is the Base64 encoding of the UTF-8 bytes of "email:password".
        connection.setRequestProperty("Authorization", "Basic " + Base64.getEncoder().encodeToString(credentials.getBytes(StandardCharsets.UTF_8)));
        connection.setRequestProperty("Accept", "application/json");
        return connection;
    }

    private InputStream readAnswer(HttpURLConnection connection) throws IOException {
        // getResponseCode sends the request if it has not gone out yet, so for sendJson this is
        // the point where the exchange completes.
        int code = connection.getResponseCode();
        // A 401 or 404 becomes an IOException that names the method, URL and code, so callers
        // never try to parse an error body.
        if (code < 200 || code > 299) {
            throw new IOException(String.format("%1$s %2$s answered %3$d", connection.getRequestMethod(), connection.getURL(), code));
        }
        return connection.getInputStream();
    }

    private JsonNode getJson(String path) throws IOException {
        // path is appended directly to DEFAULT_URL, so it must begin with a slash; the stream is
        // closed once the tree is parsed.
        try (InputStream inStream = readAnswer(openConnection("GET", DEFAULT_URL + path))) {
            return objMapper.readTree(inStream);
        }
    }

    private JsonNode sendJson(String method, String url, Map body) throws IOException {
        HttpURLConnection connection = openConnection(method, url);
        // Output must be enabled before getOutputStream, and the body is written and closed before
        // readAnswer asks for the status.
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/json");
        try (OutputStream outStream = connection.getOutputStream()) {
            objMapper.writeValue(outStream, body);
        }
        try (InputStream inStream = readAnswer(connection)) {
            return objMapper.readTree(inStream);
        }
    }

    public JsonNode getOrganization() throws IOException {
        return getJson("/organization.json");
    }

    public JsonNode getPlans(long serviceTypeID) throws IOException {
        return getJson(String.format("/service_types/%1$d/plans.json", serviceTypeID));
    }

    public JsonNode getPlan(long planID) throws IOException {
        return getJson(String.format("/plans/%1$d.json", planID));
    }

    /**
     * Fetches the song pages from the first on, up to the first empty one.
     */
    public List<JsonNode> getSongs() throws IOException {
        List<JsonNode> pages = new ArrayList<>();
        // Pages are numbered from 1: with three pages of songs the loop asks for pages 1 to 4 and
        // returns the first three, and the empty fourth ends it.
        for (int page = 1;; page++) {
            JsonNode songs = getJson("/songs.json?page=" + page);
            if (songs.size() == 0) {
                return pages;
            }
            pages.add(songs);
        }
    }

    public JsonNode getSong(long songID) throws IOException {
        return getJson(String.format("/songs/%1$d.json", songID));
    }

    public JsonNode getArrangements(long songID) throws IOException {
        return getJson(String.format("/songs/%1$d/arrangements.json", songID));
    }

    public JsonNode getArrangementKeys(long arrangementID) throws IOException {
        return getJson(String.format("/arrangements/%1$d/keys.json", arrangementID));
    }

    /**
     * url is a full address, rewritten like any other, and the caller owns the returned stream and
     * must close it.
     */
    public InputStream getAttachment(String url) throws IOException {
        return readAnswer(openConnection("GET", url));
    }

    public JsonNode postJsonContentRequest(String url, Map body) throws IOException {
        return sendJson("POST", url, body);
    }

    /**
     * Called from a background task, so a failure is logged rather than thrown.
     */
    public void putJsonContentRequest(String url, Map body) {
        try {
            // The answer body is parsed and then discarded.
            sendJson("PUT", url, body);
        } catch (IOException e) {
            Logger.getLogger(PlanningCenterFacade.class).error("Failed to send update to " + url, e);
        }
    }
}
