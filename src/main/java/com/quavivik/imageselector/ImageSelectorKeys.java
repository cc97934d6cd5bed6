/*
 * String keys for Intent extras and Bundle arguments, plus two request codes. The selector uses
 * photoPickedListKey, maxCountKey and selectTypeKey for its launch extras, and
 * searchCircleHistoryBundleKey for its result.
 */
package com.quavivik.imageselector;

public class ImageSelectorKeys {
    public final static String cardIdKey = "cardId";
    public final static String subscribeResultKey = "subscribe_result";
    public final static String categoryListKey = "categoryList";
    public final static String tabKey = "tab";
    public final static String circleInfoKey = "circle_info";
    public final static String topicFromCircleKey = "topic_from_circle";
    public final static String topicInfoKey = "topic_info";
    public final static String commentFromTopicKey = "comment_from_topic";
    public final static String tagIdKey = "tag_id";
    public final static String typeKey = "type";
    public final static String keywordKey = "keyword";
    public final static String scopeLevelIdsKey = "scope_level_ids";
    public final static String scopeLevelKey = "scope_level";
    public final static String scopeKey = "scope";
    public final static String appraisalNeedBackKey = "appraisal_need_back";
    /**
     * Two adjacent request codes kept as a pair. They do not clash with REQUEST_CAMERA or
     * REQUEST_ALBUM.
     */
    public final static int requestCodeTopicFirst = 21201 ;
    public final static int requestCodeTopicSecond = 21202;
    public final static String topicComeFromKey = "intent_topic_come_from";
    public final static String magazineKey = "magazine";
    public final static String searchCircleHistoryKey = "bundle_fragment_search_circle_history";
    /**
     * Holds the same string as searchCircleHistoryKey. The selector writes and reads the chosen
     * ImageItem list under this name, so sender and receiver must go on using this same constant.
     */
    public final static String searchCircleHistoryBundleKey = "bundle_fragment_search_circle_history";
    public final static String folderNameKey = "bundle_images_folder_name";
    public final static String photoPickedListKey = "bundle_photo_picked_list";
    /**
     * Read with a default of 10 by both activities. SelectImagesFragment reads it from its
     * arguments with no default, so it would get 0 if the key were missing.
     */
    public final static String maxCountKey = "key_select_image_max_count";
    /**
     * Expected to hold ImageSelector.takePhotoType or chooseGalleryType. Any value other than
     * takePhotoType is handled as the gallery.
     */
    public final static String selectTypeKey = "key_select_image_type";
    public final static String circleSearchTypeKey = "bundle_circle_search_type";
    public final static String newPostTopicIdKey = "bundle_new_post_topic_id";
    public final static String cardFromStoreKey = "key_card_from_store";
    public final static String circleIdKey = "circleid";
    public final static String magazineIdKey = "magazineid";
    public final static String magazineStageKey = "magazinestage";
    public final static String magazineTitleKey = "magazinetitle";
    public final static String magazineImageUrlKey = "magazineimageurl";
    public final static String magazineSubIdKey = "magazinesubid";
    public final static String topicIdKey = "topicid";
    public final static String topicKeyKey = "topicKey";
    public final static String commentIdKey = "commentid";
    public final static String repliedCommentKey = "repliedCommentKey";
    public final static String commentKey = "commentKey";
    public final static String commentLevelKey = "commentLevel";
    public final static String gradeCommentModifyListKey = "gradeCommentModifyList";
    public final static String contentIdKey = "contentId";
    public final static String typeKeyKey = "typeKey";
    public final static String showCommentsDirectlyKey = "show_comments_directly_key";
    public final static String showCommentsShowKeyboardKey = "show_comments_show_keyboard";
}
