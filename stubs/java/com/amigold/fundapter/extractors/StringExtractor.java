// Stand-in for FunDapter (com.amigold.fundapter): the extractor that turns a list item into the text
// (or image URL) shown in one view of its row.
package com.amigold.fundapter.extractors;

public interface StringExtractor<T> {
    String getStringValue(T item, int position);
}
