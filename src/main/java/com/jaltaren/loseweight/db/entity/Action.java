/*
 * Holds one exercise's catalogue entry as a Sugar record (LeanEntity extends SugarRecord). For
 * each media item (picture, main video, background music, spoken name and the repeated-part loop
 * video) it keeps an MD5, a URL and, for all but the picture, a size. Beside these sit
 * classification codes (gender, type, body position and detail, level), an exam switch, a
 * difficulty coefficient, a unit and a loop-play count. Every accessor is a direct field read or
 * write with no checks, so any value, including null or a negative size, is stored as given.
 */
package com.jaltaren.loseweight.db.entity;

public class Action extends LeanEntity {
    private String imageMd5; //收到图片Md5
    private String videoMd5; //收到视频Md5
    private String bgmMd5; //收到音乐Md5
    private String nameMd5;  //收到动作名字的音频md5

    /**
     * Sizes are plain ints, so the largest size a field can hold is Integer.MAX_VALUE
     * (2147483647).
     */
    private int nameSize; //名字音频大小
    private int videoSize;  //视频大小
    private int bgmSize;  //音乐大小
    private int gender; //性别类型
    private int type; //动作类型
    private int position; //位置
    private int detailPosition; //详细部位
    private int level; //难度等级
    private boolean isExam; //是否考试动作
    private String name;
    private float sigma;  //难度系数
    private int loopVideoSize; //动作重复部分的视频大小
    private String imageUrl;  //图片URL
    private String videoUrl;  //视频URL
    private String bgmUrl;    //音乐URL
    private String nameUrl;   //动作名字音频URL
    private String loopVideoMd5; //收到动作重复部分的视频ID
    private String loopVideoUrl;//动作重复部分的视频地址

    private int unit;

    private int videoLoopTimes;//视频循环播放次数

    public int getLoopVideoSize() {
        return loopVideoSize;
    }

    public void setLoopVideoSize(int loopVideoSize) {
        this.loopVideoSize = loopVideoSize;
    }

    /**
     * Reads the same field as getLoopVideoUrl, so either name returns the loop video address.
     */
    public String getLoopVideo() {
        return loopVideoUrl;
    }

    /**
     * Writes loopVideoUrl, the same field that setLoopVideoUrl writes; whichever of the two runs
     * last sets the value.
     */
    public void setLoopVideo(String loopVideo) {
        this.loopVideoUrl = loopVideo;
    }

    public String getLoopVideoMd5() {
        return loopVideoMd5;
    }

    public void setLoopVideoMd5(String loopVideoMd5) {
        this.loopVideoMd5 = loopVideoMd5;
    }

    public String getImageMd5() {
        return imageMd5;
    }

    public void setImageMd5(String imageMd5) {
        this.imageMd5 = imageMd5;
    }

    public String getVideoMd5() {
        return videoMd5;
    }

    public void setVideoMd5(String videoMd5) {
        this.videoMd5 = videoMd5;
    }

    public String getBgmMd5() {
        return bgmMd5;
    }

    public void setBgmMd5(String bgmMd5) {
        this.bgmMd5 = bgmMd5;
    }

    public String getNameMd5() {
        return nameMd5;
    }

    public void setNameMd5(String nameMd5) {
        this.nameMd5 = nameMd5;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public float getSigma() {
        return sigma;
    }

    public void setSigma(float sigma) {
        this.sigma = sigma;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public int getDetailPosition() {
        return detailPosition;
    }

    public void setDetailPosition(int detailPosition) {
        this.detailPosition = detailPosition;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    /**
     * The getter is isExam while the setter is setIsExam; both work on the one isExam field.
     */
    public boolean isExam() {
        return isExam;
    }

    public void setIsExam(boolean isExam) {
        this.isExam = isExam;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public String getBgmUrl() {
        return bgmUrl;
    }

    public void setBgmUrl(String bgmUrl) {
        this.bgmUrl = bgmUrl;
    }

    public String getNameUrl() {
        return nameUrl;
    }

    public void setNameUrl(String nameUrl) {
        this.nameUrl = nameUrl;
    }

    public int getBgmSize() {
        return bgmSize;
    }

    public void setBgmSize(int bgmSize) {
        this.bgmSize = bgmSize;
    }

    public int getVideoSize() {
        return videoSize;
    }

    public void setVideoSize(int videoSize) {
        this.videoSize = videoSize;
    }

    public int getNameSize() {
        return nameSize;
    }

    public void setNameSize(int nameSize) {
        this.nameSize = nameSize;
    }

    public int getUnit() {
        return unit;
    }

    public void setUnit(int unit) {
        this.unit = unit;
    }

    /**
     * Returns the stored count as given; nothing here limits it to positive values.
     */
    public int getVideoLoopTimes() {
        return videoLoopTimes;
    }

    public void setVideoLoopTimes(int videoLoopTimes) {
        this.videoLoopTimes = videoLoopTimes;
    }

    /**
     * Same field as getLoopVideo; the two getters cannot disagree.
     */
    public String getLoopVideoUrl() {
        return loopVideoUrl;
    }

    /**
     * Same field as setLoopVideo.
     */
    public void setLoopVideoUrl(String loopVideoUrl) {
        this.loopVideoUrl = loopVideoUrl;
    }
}
