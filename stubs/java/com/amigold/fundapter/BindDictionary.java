// Stand-in for FunDapter (com.amigold.fundapter): the list of bindings from view ids of a row layout
// to the values taken from the item shown in that row (text fields and image fields).
package com.amigold.fundapter;

import com.amigold.fundapter.extractors.StringExtractor;
import com.amigold.fundapter.interfaces.DynamicImageLoader;

import java.util.ArrayList;
import java.util.List;

public class BindDictionary<T> {

    static final class StringField<T> {
        final int viewId;
        final StringExtractor<T> extractor;

        StringField(int viewId, StringExtractor<T> extractor) {
            this.viewId = viewId;
            this.extractor = extractor;
        }
    }

    static final class ImageField<T> {
        final int viewId;
        final StringExtractor<T> urlExtractor;
        final DynamicImageLoader loader;

        ImageField(int viewId, StringExtractor<T> urlExtractor, DynamicImageLoader loader) {
            this.viewId = viewId;
            this.urlExtractor = urlExtractor;
            this.loader = loader;
        }
    }

    final List<StringField<T>> stringFields = new ArrayList<StringField<T>>();
    final List<ImageField<T>> imageFields = new ArrayList<ImageField<T>>();

    public void addStringField(int viewId, StringExtractor<T> extractor) {
        stringFields.add(new StringField<T>(viewId, extractor));
    }

    public void addDynamicImageField(int viewId, StringExtractor<T> urlExtractor, DynamicImageLoader loader) {
        imageFields.add(new ImageField<T>(viewId, urlExtractor, loader));
    }
}
