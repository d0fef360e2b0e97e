/*
 * Mutable holder for one download row. It carries the file name, folder, source URI, MD5, category
 * and thumbnail, plus progress: byte counts beside their display strings, a percent and a finished
 * flag. DownloadFileham fills one for each stored record that passes its file and URI checks, and
 * passes it to FilehamAdapter.
 */
package com.calrerix.cordova.download;

public class DownloadObject {

	private boolean Downfinish = false; // 다운로드 완료 유무
	private boolean Downflag = false;

	private int percent = 0; // 퍼센트
	private int networkstate = 0;
	/**
	 * -1 until a thread id is assigned.
	 */
	private int thread_id = -1; // 스레드 ID
	private int duration = 0;

	/**
	 * Byte counts start at -1, so a value that was never set differs from a real size of 0.
	 */
	private long longfreeSize = -1;
	private long longdataSize = -1;
	private long longsdSize = -1;
	private long longcurrentSize = -1;

	/**
	 * String fields start empty rather than null, so getters never return null unless a setter is
	 * given null.
	 */
	private String filename = ""; // 파일이름
	private String filePath = ""; // 파일경로
	private String uriString = ""; // 파일 URI
	private String md5 = ""; // md5 코드
	private String strfreeSize = "";
	private String strdataSize = "";
	private String strcurrentSize = "";

	private String video_time = "";
	/**
	 * Start offset kept as an int; DownloadFileham parses it from the record's string VIDEO_START.
	 */
	private int video_start = 0;
	private String category ="";
	private String thumnail = "";

	public DownloadObject() {
	}

	/**
	 * Stays false unless set; DownloadFileham sets it only when bytes on disk equal the total
	 * size.
	 */
	public boolean getDownfinish() {
		return Downfinish;
	}

	public void setDownfinish(boolean downfinish) {
		Downfinish = downfinish;
	}

	public boolean getDownflag() {
		return Downflag;
	}

	public void setDownflag(boolean downflag) {
		Downflag = downflag;
	}

	public int getPercent() {
		return percent;
	}

	/**
	 * Stored as given, with no range check; DownloadFileham passes bytes on disk times 100 over
	 * the total, truncated.
	 */
	public void setPercent(int percent) {
		this.percent = percent;
	}

	public int getNetworkstate() {
		return networkstate;
	}

	public void setNetworkstate(int networkstate) {
		this.networkstate = networkstate;
	}

	public int getThread_id() {
		return thread_id;
	}

	public void setThread_id(int thread_id) {
		this.thread_id = thread_id;
	}

	public int getDuration() {
		return duration;
	}

	public void setDuration(int duration) {
		this.duration = duration;
	}

	public long getLongfreeSize() {
		return longfreeSize;
	}

	public void setLongfreeSize(long longfreeSize) {
		this.longfreeSize = longfreeSize;
	}

	public long getLongdataSize() {
		return longdataSize;
	}

	/**
	 * Total expected bytes; DownloadFileham reads this from the URI's sn field or its sz
	 * parameter.
	 */
	public void setLongdataSize(long longdataSize) {
		this.longdataSize = longdataSize;
	}

	public long getLongsdSize() {
		return longsdSize;
	}

	public void setLongsdSize(long longsdSize) {
		this.longsdSize = longsdSize;
	}

	public long getLongcurrentSize() {
		return longcurrentSize;
	}

	/**
	 * Bytes already on disk; with longdataSize it gives the percent.
	 */
	public void setLongcurrentSize(long longcurrentSize) {
		this.longcurrentSize = longcurrentSize;
	}

	public String getFilename() {
		return filename;
	}

	public void setFilename(String filename) {
		this.filename = filename;
	}

	public String getFilePath() {
		return filePath;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	public String getUriString() {
		return uriString;
	}

	public void setUriString(String uriString) {
		this.uriString = uriString;
	}

	public String getMd5() {
		return md5;
	}

	public void setMd5(String md5) {
		this.md5 = md5;
	}

	public String getStrfreeSize() {
		return strfreeSize;
	}

	public void setStrfreeSize(String strfreeSize) {
		this.strfreeSize = strfreeSize;
	}

	public String getStrdataSize() {
		return strdataSize;
	}

	/**
	 * Display text, which DownloadFileham builds with ContentDownload.strSize; nothing here keeps
	 * it in step with longdataSize.
	 */
	public void setStrdataSize(String strdataSize) {
		this.strdataSize = strdataSize;
	}

	public String getStrcurrentSize() {
		return strcurrentSize;
	}

	public void setStrcurrentSize(String strcurrentSize) {
		this.strcurrentSize = strcurrentSize;
	}
	public String getVideo_time() {
		return video_time;
	}

	public void setVideo_time(String video_time) {
		this.video_time = video_time;
	}

	public int getVideo_start() {
		return video_start;
	}

	public void setVideo_start(int video_start) {
		this.video_start = video_start;
	}

	public String getCategory() {
		return category;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public String getThumnail() {
		return thumnail;
	}

	public void setThumnail(String thumnail) {
		this.thumnail = thumnail;
	}

}
