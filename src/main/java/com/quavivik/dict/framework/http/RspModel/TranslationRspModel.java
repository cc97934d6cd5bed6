package com.quavivik.dict.framework.http.RspModel;

import android.os.Parcel;
import android.os.Parcelable;

import com.quavivik.dict.framework.http.BaseRspModel;

import java.util.List;

/**
 * A text translation: the translated content, the source language the server detected, the
 * pronunciation audio of source and translation, and word annotations (diglossia).
 * Status 60000 still carries a translation, of the first part of an overlong text.
 */
public class TranslationRspModel extends BaseRspModel<TranslationRspModel.TranslationModel> {

    public static class TranslationModel {
        private String content;
        private String source;
        private Pronounce pronounce;
        private List<Annotation> diglossia;

        public String getContent() {
            return content;
        }

        public String getSource() {
            return source;
        }

        public Pronounce getPronounce() {
            return pronounce;
        }

        public List<Annotation> getDiglossia() {
            return diglossia;
        }

        /** Audio of the translation (url) and of the source text (originUrl), with their states. */
        public static class Pronounce {
            private int audioStatus;
            private int audioOriginStatus;
            private List<Audio> audio;

            public int getAudioStatus() {
                return audioStatus;
            }

            public int getAudioOriginStatus() {
                return audioOriginStatus;
            }

            public List<Audio> getAudio() {
                return audio;
            }
        }

        public static class Audio {
            private String url;
            private String originUrl;

            public String getUrl() {
                return url;
            }

            public String getOriginUrl() {
                return originUrl;
            }
        }

        /** A word of the text (key) and the reading shown above it (value). */
        public static class Annotation implements Parcelable {
            private String key;
            private String value;

            public Annotation(String key, String value) {
                this.key = key;
                this.value = value;
            }

            protected Annotation(Parcel in) {
                key = in.readString();
                value = in.readString();
            }

            public String getKey() {
                return key;
            }

            public String getValue() {
                return value;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeString(key);
                dest.writeString(value);
            }

            @Override
            public int describeContents() {
                return 0;
            }

            public static final Creator<Annotation> CREATOR = new Creator<Annotation>() {
                @Override
                public Annotation createFromParcel(Parcel in) {
                    return new Annotation(in);
                }

                @Override
                public Annotation[] newArray(int size) {
                    return new Annotation[size];
                }
            };
        }
    }
}
