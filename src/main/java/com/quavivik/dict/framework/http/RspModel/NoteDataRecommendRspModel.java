package com.quavivik.dict.framework.http.RspModel;

import android.os.Parcel;
import android.os.Parcelable;

import com.quavivik.dict.framework.http.BaseRspModel;

import java.util.List;

/**
 * The recommended word books: per language tag a list of types, each with its shared books
 * (id, name, number of words, downloads).
 */
public class NoteDataRecommendRspModel extends BaseRspModel<NoteDataRecommendRspModel.NoteDataRecommendRspSynModel> {

    public static class NoteDataRecommendRspSynModel {
        private List<ListBean> list;

        public List<ListBean> getList() {
            return list;
        }

        public static class ListBean {
            private String tag;
            private List<TypeListBean> typeList;

            public String getTag() {
                return tag;
            }

            public List<TypeListBean> getTypeList() {
                return typeList;
            }

            public static class TypeListBean {
                private String typeName;
                private List<NoteListBean> noteList;

                public String getTypeName() {
                    return typeName;
                }

                public void setTypeName(String typeName) {
                    this.typeName = typeName;
                }

                public List<NoteListBean> getNoteList() {
                    return noteList;
                }

                public void setNoteList(List<NoteListBean> noteList) {
                    this.noteList = noteList;
                }

                public static class NoteListBean implements Parcelable {
                    private long bookId;
                    private String bookName;
                    private int capacity;
                    private int downloads;

                    public NoteListBean() {
                    }

                    protected NoteListBean(Parcel in) {
                        bookId = in.readLong();
                        bookName = in.readString();
                        capacity = in.readInt();
                        downloads = in.readInt();
                    }

                    public long getBookId() {
                        return bookId;
                    }

                    public String getBookName() {
                        return bookName;
                    }

                    public int getCapacity() {
                        return capacity;
                    }

                    public int getDownloads() {
                        return downloads;
                    }

                    @Override
                    public void writeToParcel(Parcel dest, int flags) {
                        dest.writeLong(bookId);
                        dest.writeString(bookName);
                        dest.writeInt(capacity);
                        dest.writeInt(downloads);
                    }

                    @Override
                    public int describeContents() {
                        return 0;
                    }

                    public static final Creator<NoteListBean> CREATOR = new Creator<NoteListBean>() {
                        @Override
                        public NoteListBean createFromParcel(Parcel in) {
                            return new NoteListBean(in);
                        }

                        @Override
                        public NoteListBean[] newArray(int size) {
                            return new NoteListBean[size];
                        }
                    };
                }
            }
        }
    }
}
