// Stand-in for the indexable list library's IndexableEntity (me.yokeyword.indexablerv): an item
// listed under the initial letter of getFieldIndexBy().
package me.yokeyword.indexablerv;

public interface IndexableEntity {

    String getFieldIndexBy();

    void setFieldIndexBy(String indexField);

    /**
     * Receives the pinyin (or the name itself, lower case) that IndexableLayout indexes by.
     */
    void setFieldPinyinIndexBy(String pinyin);
}
