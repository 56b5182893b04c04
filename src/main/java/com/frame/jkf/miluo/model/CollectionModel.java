package com.frame.jkf.miluo.model;

/**
 * 收藏：与浏览记录同一组字段
 */
public class CollectionModel extends BrowseRecordModel {
}
