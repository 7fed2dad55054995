/*
 * Parses JSON with a data array of titled entries into a Word. If parsing yields null, an empty
 * Word is used instead; otherwise each entry's title goes through Trans.s2t unless Trans.pass()
 * returns true.
 */
package com.tornerix.android.tv.bean;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.tornerix.android.tv.App;
import com.tornerix.android.tv.impl.Diffable;
import com.github.catvod.utils.Trans;
import com.google.gson.annotations.SerializedName;

import java.util.Collections;
import java.util.List;

public class Word {

    @SerializedName("data")
    private List<Data> data;

    public static Word objectFrom(String str) {
        Word object = App.gson().fromJson(str, Word.class);
        // When Gson yields null, a fresh empty Word is returned and no conversion is run.
        return object == null ? new Word() : object.trans();
    }

    public Word trans() {
        if (Trans.pass()) return this;
        getData().forEach(Data::trans);
        return this;
    }

    public List<Data> getData() {
        // The field is null when the JSON had no data key, so callers get an empty list instead.
        return data == null ? Collections.emptyList() : data;
    }

    public static class Data implements Diffable<Data> {

        /**
         * Either a title key or a name key fills this field.
         */
        @SerializedName(value = "title", alternate = {"name"})
        private String title;

        public String getTitle() {
            return TextUtils.isEmpty(title) ? "" : title;
        }

        @Override
        public boolean isSameItem(@NonNull Data other) {
            // Identity and content both compare only the title after normalization, so an entry
            // with a null title and one with an empty title count as equal.
            return getTitle().equals(other.getTitle());
        }

        @Override
        public boolean isSameContent(@NonNull Data other) {
            return getTitle().equals(other.getTitle());
        }

        public Data trans() {
            // Changes this entry in place and returns it for chaining.
            title = Trans.s2t(title);
            return this;
        }
    }
}
