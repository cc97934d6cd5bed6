/*
 * Holds a user profile with social login tokens, paging and display fields, plus nested Detail,
 * Range and Flag objects, all as plain getter/setter properties. The @SerializedName on classType
 * shows it is mapped with Gson, which reads and writes the fields directly. Under default naming
 * each JSON key equals the field name, and keys missing from the JSON leave primitives at 0 or
 * false and objects at null. No method validates or derives anything; every getter returns its
 * field as stored.
 */
package com.quavivik.account.social;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class UserInfo2 {

    /**
     * Gson keys this on the field name "isNew", while the bean-style pair isNew/setNew names the
     * property "new".
     */
    public boolean isNew() {
        return isNew;
    }

    public void setNew(boolean aNew) {
        isNew = aNew;
    }

    public int getLoginType() {
        return loginType;
    }

    public void setLoginType(int loginType) {
        this.loginType = loginType;
    }



    /**
     * Holds a single switch, which is false until it is set or filled from JSON.
     */
    public static class Flag {
        private boolean enabled;

        public boolean isEnabled() {
            return enabled;
        }

        public void setEnabled(boolean enabled) {
            this.enabled = enabled;
        }
    }

    /**
     * A nested record of descriptive, ranking and count fields. With Gson it maps from the JSON
     * object under the outer key "detail". Nothing links its fields to the outer class's similarly
     * named ones, such as title.
     */
    public static class Detail {
        private String summary;

        private String firstName;
        private int pageNo;
        private String creator;
        private int depthLevel;
        private String remark;
        private String middleName;
        /**
         * Wildcard lists carry no element type, so Gson fills them with its generic types: maps
         * for JSON objects, Double for numbers, plus strings, booleans and nested lists. This
         * holds for photos, friends, tags and groups alike.
         */
        private List<?> photos;
        private String author;
        private int quota;
        private int rating;
        private String title;
        private List<?> friends;
        private int views;
        private String cover;
        private int cost;
        private int quality;
        private int rankNo;
        private String lastName;
        private List<?> tags;
        private int ranking;
        private List<?> groups;
        private int comments;
        /**
         * Gson keys isPublic, isFeatured and isLocked by these field names, while the accessors
         * drop the prefix on the setter side, as in setPublic.
         */
        private boolean isPublic;
        /**
         * Untyped, so it takes any JSON value in the same generic form, including a bare string or
         * number.
         */
        private Object extraData;
        private int priorityLevel;
        private int likes;
        /**
         * Null when the JSON has no range object.
         */
        private Range range;
        private boolean isFeatured;
        private boolean isLocked;
        /**
         * Held as a long so values past int range fit. This class does not fix the unit.
         */
        private long createdTime;

        public int getQuota() {
            return quota;
        }

        public Range getRange() {
            return range;
        }

        public boolean isPublic() {
            return isPublic;
        }

        public boolean isFeatured() {
            return isFeatured;
        }

        public boolean isLocked() {
            return isLocked;
        }

        public void setDepthLevel(int depthLevel) {
            this.depthLevel = depthLevel;
        }

        public void setRating(int rating) {
            this.rating = rating;
        }

        public void setPageNo(int pageNo) {
            this.pageNo = pageNo;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setPhotos(List<?> photos) {
            this.photos = photos;
        }

        public void setPublic(boolean aPublic) {
            isPublic = aPublic;
        }

        public void setExtraData(Object extraData) {
            this.extraData = extraData;
        }

        public void setRemark(String remark) {
            this.remark = remark;
        }

        public void setCost(int cost) {
            this.cost = cost;
        }

        public void setFriends(List<?> friends) {
            this.friends = friends;
        }

        public void setCreatedTime(long createdTime) {
            this.createdTime = createdTime;
        }

        public void setSummary(String summary) {
            this.summary = summary;
        }

        public void setMiddleName(String middleName) {
            this.middleName = middleName;
        }

        public void setFirstName(String firstName) {
            this.firstName = firstName;
        }

        public void setLastName(String lastName) {
            this.lastName = lastName;
        }

        public void setFeatured(boolean featured) {
            isFeatured = featured;
        }

        public void setRanking(int ranking) {
            this.ranking = ranking;
        }

        public void setCreator(String creator) {
            this.creator = creator;
        }

        public void setPriorityLevel(int priorityLevel) {
            this.priorityLevel = priorityLevel;
        }

        public void setTags(List<?> tags) {
            this.tags = tags;
        }

        public void setQuality(int quality) {
            this.quality = quality;
        }

        public int getDepthLevel() {
            return depthLevel;
        }

        public void setRankNo(int rankNo) {
            this.rankNo = rankNo;
        }

        public int getRating() {
            return rating;
        }

        public void setCover(String cover) {
            this.cover = cover;
        }

        public int getPageNo() {
            return pageNo;
        }

        public void setViews(int views) {
            this.views = views;
        }

        public String getTitle() {
            return title;
        }

        public void setComments(int comments) {
            this.comments = comments;
        }

        public List<?> getPhotos() {
            return photos;
        }

        public void setAuthor(String author) {
            this.author = author;
        }

        public Object getExtraData() {
            return extraData;
        }

        public void setLikes(int likes) {
            this.likes = likes;
        }

        public String getRemark() {
            return remark;
        }

        public void setGroups(List<?> groups) {
            this.groups = groups;
        }

        public int getCost() {
            return cost;
        }

        public void setLocked(boolean locked) {
            isLocked = locked;
        }

        public List<?> getFriends() {
            return friends;
        }

        public void setQuota(int quota) {
            this.quota = quota;
        }

        public long getCreatedTime() {
            return createdTime;
        }

        public void setRange(Range range) {
            this.range = range;
        }

        public String getSummary() {
            return summary;
        }

        public String getMiddleName() {
            return middleName;
        }

        public String getFirstName() {
            return firstName;
        }

        public String getLastName() {
            return lastName;
        }

        public int getRanking() {
            return ranking;
        }

        public String getCreator() {
            return creator;
        }

        public int getPriorityLevel() {
            return priorityLevel;
        }

        public List<?> getTags() {
            return tags;
        }

        public int getQuality() {
            return quality;
        }

        public int getRankNo() {
            return rankNo;
        }

        public String getCover() {
            return cover;
        }

        public int getViews() {
            return views;
        }

        public int getComments() {
            return comments;
        }

        public String getAuthor() {
            return author;
        }

        public int getLikes() {
            return likes;
        }

        public List<?> getGroups() {
            return groups;
        }

        /**
         * min and max are stored as given. Nothing here keeps min at or below max, so callers must
         * order them.
         */
        public static class Range {
            private int min;
            private int max;

            public int getMin() {
                return min;
            }

            public int getMax() {
                return max;
            }

            public void setMin(int min) {
                this.min = min;
            }

            public void setMax(int max) {
                this.max = max;
            }
        }
    }

    public String getUserName() {
        return userName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getRealName() {
        return realName;
    }

    public void setFlag(Flag flag) {
        this.flag = flag;
    }

    /**
     * Token-like fields such as accessToken, refreshToken, token, sessionId and secret are kept as
     * plain strings. They are written out by Gson's toJson like any other field.
     */
    private String userName;
    private String realName;
    private Detail detail;
    private String openId;
    private String unionId;
    private String accessToken;
    /**
     * Kept as text, so any arithmetic on the expiry needs parsing by the caller.
     */
    private String expiresIn;
    private String refreshToken;
    /**
     * gender, status, loginType and level are plain int codes. This class gives their values no
     * meaning and applies no range.
     */
    private int gender;
    private String city;
    private String province;
    private String region;
    private String zone;
    private String address;
    private String timeZone;
    /**
     * "class" is a Java keyword, so this annotation maps the JSON key "class" onto classType. The
     * accessors use the Java name.
     */
    @SerializedName("class")
    private int classType;
    private String signature;

    private String language;
    private int depth;
    private String email;
    private int total;
    private String mobile;
    private String title;
    private String subtitle;
    private String desc;
    private int width;
    private int height;
    private int priority;
    private String secret;
    private String avatar;
    private String phone;
    private Flag flag;
    private int score;
    private int limit;
    /**
     * pageSize, pageIndex, index, count, total and limit are set independently. No check ties them
     * together, for example keeping pageIndex times pageSize within total.
     */
    private int pageSize;
    private int pageIndex;
    private int index;
    private int count;
    /**
     * A long like Detail.createdTime, and likewise without a fixed unit.
     */
    private long timestamp;
    private int level;
    private int size;
    private int density;
    private String token;
    private String sessionId;
    private String nickName;
    private boolean verified;
    private String code;
    private boolean bound;
    /**
     * Gson's JSON key is "isNew"; with JSON that lacks it, the value stays false.
     */
    private boolean isNew;
    private boolean silent;
    private boolean guest;
    private int status;
    private int loginType;
    private boolean pending;
    private int rank;

    public int getDensity() {
        return density;
    }

    public String getSignature() {
        return signature;
    }

    public String getDesc() {
        return desc;
    }

    public int getHeight() {
        return height;
    }

    public int getSize() {
        return size;
    }

    public int getDepth() {
        return depth;
    }

    public Detail getDetail() {
        return detail;
    }

    public void setDetail(Detail detail) {
        this.detail = detail;
    }

    public String getRegion() {
        return region;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getStatus() {
        return status;
    }

    public void setUnionId(String unionId) {
        this.unionId = unionId;
    }

    public String getUnionId() {
        return unionId;
    }

    public void setDensity(int density) {
        this.density = density;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public int getScore() {
        return score;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public int getRank() {
        return rank;
    }

    public boolean isSilent() {
        return silent;
    }

    public boolean isGuest() {
        return guest;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public int getLevel() {
        return level;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getMobile() {
        return mobile;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public int getGender() {
        return gender;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getPhone() {
        return phone;
    }

    public void setPending(boolean pending) {
        this.pending = pending;
    }

    public boolean isPending() {
        return pending;
    }

    public void setBound(boolean bound) {
        this.bound = bound;
    }

    public boolean isBound() {
        return bound;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getAddress() {
        return address;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }

    public String getTitle() {
        return title;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getWidth() {
        return width;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public int getIndex() {
        return index;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    public int getPageIndex() {
        return pageIndex;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public void setTimeZone(String timeZone) {
        this.timeZone = timeZone;
    }

    public String getTimeZone() {
        return timeZone;
    }

    public void setDepth(int depth) {
        this.depth = depth;
    }

    public String getProvince() {
        return province;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public String getLanguage() {
        return language;
    }

    public int getLimit() {
        return limit;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getCount() {
        return count;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setClassType(int classType) {
        this.classType = classType;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getCity() {
        return city;
    }

    public int getClassType() {
        return classType;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public String getOpenId() {
        return openId;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public String getEmail() {
        return email;
    }

    public void setSilent(boolean silent) {
        this.silent = silent;
    }

    public void setZone(String zone) {
        this.zone = zone;
    }

    public String getZone() {
        return zone;
    }

    public void setSecret(String secret) {
        this.secret = secret;
    }

    public boolean isVerified() {
        return verified;
    }

    public void setExpiresIn(String expiresIn) {
        this.expiresIn = expiresIn;
    }

    public String getSecret() {
        return secret;
    }

    public String getExpiresIn() {
        return expiresIn;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public void setRefreshToken(String refreshToken) {
        this.refreshToken = refreshToken;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public int getPriority() {
        return priority;
    }

    public String getNickName() {
        return nickName;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public int getTotal() {
        return total;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public Flag getFlag() {
        return flag;
    }

    public void setGuest(boolean guest) {
        this.guest = guest;
    }

    public void setVerified(boolean verified) {
        this.verified = verified;
    }

}
