// Stand-in for BaseRecyclerViewAdapterHelper's MultiItemEntity, written from this app's calls:
// list items of a BaseMultiItemQuickAdapter say which of the registered layouts they use.
package com.chad.library.adapter.base.entity;

public interface MultiItemEntity {
    int getItemType();
}
