package com.quavivik.dict.ui.main;

import com.quavivik.dict.R;

import kotlin.jvm.internal.DefaultConstructorMarker;
import androidx.annotation.DrawableRes;
import kotlin.jvm.internal.Intrinsics;
import kotlin.Metadata;
import org.jetbrains.annotations.NotNull;

@Metadata(bv = {1, 0, 2}, d2 = {"Lcom/quavivik/dict/ui/main/MainImage;", "", "picRes", "", "boardRes",
        "(Ljava/lang/String;III)V", "getBoardRes", "()I", "getPicRes", "EN", "JP", "FR", "KR", "DE", "ES", "Companion",
        "hjdict2_from360Release"}, d1 = "\0\u0012\n\u0002\u0018\u0002\n\u0002\u0010\u0010\n\0\n\u0002\u0010\b\n\u0002\b\r\b\u0086\u0001\u0018\0 \u000f2\b\u0012\u0004\u0012\u00020\u00000\u0001:\u0001\u000fB\u001b\b\u0002\u0012\b\b\u0001\u0010\u0002\u001a\u00020\u0003\u0012\b\b\u0001\u0010\u0004\u001a\u00020\u0003\u00a2\u0006\u0002\u0010\u0005R\u0011\u0010\u0004\u001a\u00020\u0003\u00a2\u0006\b\n\0\u001a\u0004\b\u0006\u0010\u0007R\u0011\u0010\u0002\u001a\u00020\u0003\u00a2\u0006\b\n\0\u001a\u0004\b\b\u0010\u0007j\u0002\b\tj\u0002\b\nj\u0002\b\u000bj\u0002\b\fj\u0002\b\rj\u0002\b\u000e\u00a8\u0006\u0010", mv = {1,
        1, 9}, k = 1)
public enum MainImage {
    EN(R.drawable.pic_today_en, R.drawable.pic_today_board_en),
    JP(R.drawable.pic_today_jp, R.drawable.pic_today_board_jp),
    FR(R.drawable.pic_today_fr, R.drawable.pic_today_board_fr),
    KR(R.drawable.pic_today_kr, R.drawable.pic_today_board_kr),
    DE(R.drawable.pic_today_de, R.drawable.pic_today_board_de),
    ES(R.drawable.pic_today_es, R.drawable.pic_today_board_es);
    
    public static final Companion Companion = new Companion(null);
    private final int boardRes;
    private final int picRes;

    @Metadata(bv = {1, 0, 2}, d2 = {"Lcom/quavivik/dict/ui/main/MainImage$Companion;", "", "()V", "get",
            "Lcom/quavivik/dict/ui/main/MainImage;", "lang", "", "hjdict2_from360Release"}, d1 = "\0\u0018\n\u0002\u0018\u0002\n\u0002\u0010\0\n\u0002\b\u0002\n\u0002\u0018\u0002\n\0\n\u0002\u0010\u000e\n\0\b\u0086\u0003\u0018\u00002\u00020\u0001B\u0007\b\u0002\u00a2\u0006\u0002\u0010\u0002J\u0011\u0010\u0003\u001a\u00020\u00042\u0006\u0010\u0005\u001a\u00020\u0006H\u0086\u0002\u00a8\u0006\u0007", mv = {1,
            1, 9}, k = 1)
    public static final class Companion {
        /** Maps a language code to its image set; unknown codes fall back to EN. */
        @NotNull
        public final MainImage get(@NotNull String lang) {
            Intrinsics.checkParameterIsNotNull(lang, "lang");
            switch(lang) {
                case "en":
                    return MainImage.EN;
                case "jp":
                    return MainImage.JP;
                case "fr":
                    return MainImage.FR;
                case "kr":
                    return MainImage.KR;
                case "de":
                    return MainImage.DE;
                case "es":
                    return MainImage.ES;
                default:
                    return MainImage.EN;
            }
        }

        private Companion() {
        }

        public Companion(DefaultConstructorMarker $constructor_marker) {
            this();
        }
    }

    public final int getBoardRes() {
        return this.boardRes;
    }

    public final int getPicRes() {
        return this.picRes;
    }

    private MainImage(@DrawableRes int picRes, @DrawableRes int boardRes) {
        this.picRes = picRes;
        this.boardRes = boardRes;
    }
}
