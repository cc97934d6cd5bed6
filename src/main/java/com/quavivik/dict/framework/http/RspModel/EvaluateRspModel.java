/*
 * Response model for a pronunciation evaluation whose payload, EvaluateModel, can be passed
 * between Android components as a Parcelable. EvaluateModel holds text, an audio URL, an overall
 * score, three sub-scores and an eid, plus an EvaluateSoucre that nests a list of subWords, each
 * with its own text and score. Parceling runs down that chain: each writeToParcel writes its own
 * fields and then its children, and each CREATOR rebuilds its level by reading in that same order.
 */
package com.quavivik.dict.framework.http.RspModel;

import android.os.Parcel;
import android.os.Parcelable;

import com.quavivik.dict.framework.http.BaseRspModel;

import java.util.ArrayList;
import java.util.List;

public class EvaluateRspModel extends BaseRspModel<EvaluateRspModel.EvaluateModel> {

    public  static class EvaluateModel implements Parcelable {
        public String text;
        public String audioTransUrl;
        public float score;
        public float fluency;
        public float integrity;
        public float pronuciation;
        public int eid;
        public EvaluateSoucre source;

        /**
         * Reads in exactly the order writeToParcel writes: eid, text, audioTransUrl, score,
         * fluency, integrity, pronuciation, then source; a Parcel has no field names, so
         * reordering either side shifts every later value into the wrong field.
         */
        protected EvaluateModel(Parcel in) {
            eid = in.readInt();
            text = in.readString();
            audioTransUrl = in.readString();
            score = in.readFloat();
            fluency = in.readFloat();
            integrity = in.readFloat();
            pronuciation = in.readFloat();
            // EvaluateSoucre's class loader lets the nested parcelable class be resolved; a null
            // source written by writeParcelable reads back as null.
            source = in.readParcelable(EvaluateSoucre.class.getClassLoader());

        }

        /**
         * Leaves every number at 0 and every reference, including source, null.
         */
        public EvaluateModel() {
        }

        /**
         * Android looks up this static field to rebuild EvaluateModel objects and arrays from a
         * Parcel.
         */
        public static final Creator<EvaluateModel> CREATOR = new Creator<EvaluateModel>() {
            @Override
            public EvaluateModel createFromParcel(Parcel in) {
                return new EvaluateModel(in);
            }

            @Override
            public EvaluateModel[] newArray(int size) {
                return new EvaluateModel[size];
            }
        };

        public String getAudioTransUrl() {
            return audioTransUrl;
        }

        public void setAudioTransUrl(String audioTransUrl) {
            this.audioTransUrl = audioTransUrl;
        }

        public float getFluency() {
            return fluency;
        }

        /**
         * Like setIntegrity, setScore and setPronuciation, this takes an int that is widened into
         * the float field, so 72 is stored as 72.0.
         */
        public void setFluency(int fluency) {
            this.fluency = fluency;
        }

        public float getIntegrity() {
            return integrity;
        }

        public void setIntegrity(int integrity) {
            this.integrity = integrity;
        }

        public float getScore() {
            return score;
        }

        public void setScore(int score) {
            this.score = score;
        }

        public EvaluateSoucre getSource() {
            return source;
        }

        public void setSource(EvaluateSoucre source) {
            this.source = source;
        }

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }

        public int getEid() {
            return eid;
        }

        public void setEid(int eid) {
            this.eid = eid;
        }

        public float getPronuciation() {
            return pronuciation;
        }

        public void setPronuciation(int pronuciation) {
            this.pronuciation = pronuciation;
        }

        /**
         * Returns 0 because no field holds a file descriptor.
         */
        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * flags are passed on unchanged to the nested source.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(eid);
            dest.writeString(text);
            dest.writeString(audioTransUrl);
            dest.writeFloat(score);
            dest.writeFloat(fluency);
            dest.writeFloat(integrity);
            dest.writeFloat(pronuciation);
            dest.writeParcelable(source, flags);
        }

        @Override
        public String toString() {
            return "EvaluateModel{" +
                    "text='" + text + '\'' +
                    ", audioTransUrl='" + audioTransUrl + '\'' +
                    ", score=" + score +
                    ", fluency=" + fluency +
                    ", integrity=" + integrity +
                    ", pronuciation=" + pronuciation +
                    ", source=" + source +
                    ", eid='" + eid + '\'' +
                    '}';
        }
    }

    /**
     * Holds the per-sub-word results of one evaluation and parcels them as a list.
     */
    public static class EvaluateSoucre implements Parcelable {
        public List<subWords> subwords;

        public List<subWords> getSubwords() {
            return subwords;
        }

        public void setSubwords(List<subWords> subwords) {
            this.subwords = subwords;
        }

        public EvaluateSoucre() {
        }

        protected EvaluateSoucre(Parcel in) {
            // readList appends into an existing list, so a fresh ArrayList is created first; after
            // unparceling, subwords is non-null.
            subwords = new ArrayList<>();
            in.readList(subwords, subWords.class.getClassLoader());
        }

        public static final Creator<EvaluateSoucre> CREATOR = new Creator<EvaluateSoucre>() {
            @Override
            public EvaluateSoucre createFromParcel(Parcel in) {
                return new EvaluateSoucre(in);
            }

            @Override
            public EvaluateSoucre[] newArray(int size) {
                return new EvaluateSoucre[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // writeList writes each subWords through writeValue, recording its class and contents,
            // which is why the reading side supplies the subWords class loader.
            dest.writeList(subwords);
        }
    }

    public static class subWords implements Parcelable {
        public String subText;
        public float score;

        public subWords() {
        }

        /**
         * score must be read before subText to match writeToParcel.
         */
        protected subWords(Parcel in) {
            score = in.readFloat();
            subText = in.readString();
        }

        public static final Creator<subWords> CREATOR = new Creator<subWords>() {
            @Override
            public subWords createFromParcel(Parcel in) {
                return new subWords(in);
            }

            @Override
            public subWords[] newArray(int size) {
                return new subWords[size];
            }
        };

        public float getScore() {
            return score;
        }

        public void setScore(int score) {
            this.score = score;
        }

        public String getSubText() {
            return subText;
        }

        public void setSubText(String subText) {
            this.subText = subText;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeFloat(score);
            dest.writeString(subText);
        }
    }
}
