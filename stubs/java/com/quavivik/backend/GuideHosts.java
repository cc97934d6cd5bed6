package com.quavivik.backend;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.zip.DeflaterOutputStream;

/**
 * Stand-in for the phonetics course endpoint (README "Backend stand-in") on the dictionary service host, /v10/dict/readword/phoneme. It holds one revision of the
 * course, newer than the one the app ships in assets/local/phone_me: the phonemes it changes,
 * in the app's course format, sent as the app reads it (zlib, then Base64) with its version.
 */
public class GuideHosts implements StandInServer.Endpoints {

    static final long COURSE_VERSION = 1700000000L;

    /** The revision: /b/ gets a clearer tip and a second spelling group (examples are only added, never resent). */
    static final String COURSE = "[{\"id\":\"21\",\"name\":\"b\",\"skills\":\"Press the lips together, then open them with the voice on.\","
            + "\"type\":3,\"sort\":1,\"audioUrl\":\"\",\"group\":[{\"groupName\":\"bb\","
            + "\"words\":[{\"id\":\"1001\",\"text\":\"rabbit\",\"url\":\"\"},{\"id\":\"1002\",\"text\":\"hobby\",\"url\":\"\"}],"
            + "\"phrases\":[]}]}]";

    @Override
    public String answer(String host, String path, String query, String body) throws IOException {
        if (!host.equals(LearningHosts.HOST) || !path.equals("/v10/dict/readword/phoneme")) {
            return null;
        }
        ByteArrayOutputStream zipped = new ByteArrayOutputStream();
        try (DeflaterOutputStream out = new DeflaterOutputStream(zipped)) {
            out.write(COURSE.getBytes(StandardCharsets.UTF_8));
        }
        return "{\"status\":0,\"message\":\"ok\",\"data\":{\"cipherText\":\""
                + Base64.getEncoder().encodeToString(zipped.toByteArray()) + "\",\"version\":" + COURSE_VERSION + "}}";
    }
}
