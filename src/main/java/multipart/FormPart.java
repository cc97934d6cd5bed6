package multipart;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

/** One part of a multipart/form-data body: its name, an optional file name and content type, and its bytes. */
public abstract class FormPart {
    private final String name;

    protected FormPart(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public String getFileName() {
        return null;
    }

    public String getContentType() {
        return null;
    }

    public abstract byte[] getValue();

    /** A text field, sent as UTF-8. */
    public static class StringFormPart extends FormPart {
        private final String value;

        public StringFormPart(String name, String value) {
            super(name);
            this.value = value;
        }

        @Override
        public byte[] getValue() {
            return value == null ? new byte[0] : value.getBytes(java.nio.charset.StandardCharsets.UTF_8);
        }
    }

    /** A file, sent under its own name; an unreadable file sends no bytes. */
    public static class FileFormPart extends FormPart {
        private final File file;

        public FileFormPart(String name, String filePath) {
            super(name);
            this.file = new File(filePath);
        }

        @Override
        public String getFileName() {
            return file.getName();
        }

        @Override
        public String getContentType() {
            return "application/octet-stream";
        }

        @Override
        public byte[] getValue() {
            try {
                return Files.readAllBytes(file.toPath());
            } catch (IOException e) {
                return new byte[0];
            }
        }
    }
}
