/*
 * Holds one search result's fields as plain mutable values, with a getter and setter for each. The
 * scrap task fills it through the constructor and numbers vid_id from a running counter.
 * show_detail_vid reads back the name, the uri and the play-button thumbnail link.
 */
package com.obdalix.fasterdownloader;

public class VideoItem{
	
	/* Attribut */
	int vid_id;
	String name_vid;
	/**
	 * Clip uri with its first 8 characters removed by the scrap task; show_detail_vid sends it on
	 * under the "Source" key.
	 */
	String vid_uri;
	String source;
	String linkThumb;
	String linkThumbPlay;
	/**
	 * Plays and likes are kept as text, as read from the JSON.
	 */
	String playsVid;
	String likesVid;
	/**
	 * Already formatted by convertSeconds, such as "01:15", rather than a count of seconds.
	 */
	String duration;
	
	/* setter dan getter */
	public int getVidId() {
		return vid_id;
	}
	
	public void setVidId(int Vid_id) {
		this.vid_id = Vid_id;
	}
	
	public String getNameVid() {
		return name_vid;
	}

	public void setNameVid(String nameVid) {
		this.name_vid = nameVid;
	}

	public String getVid_uri() {
		return vid_uri;
	}

	public void setVid_uri(String vidUri) {
		this.vid_uri = vidUri;
	}
	
	public String getSource() {
		return source;
	}
	
	public void setSource(String link_source) {
		this.source = link_source;
	}
	
	public String getLinkThumb() {
		return linkThumb;
	}
	
	public void setLinkThumb(String link_Thumb) {
		this.linkThumb = link_Thumb;
	}

	public String getLinkThumbPlay() {
		return linkThumbPlay;
	}
	
	public void setLinkThumbPlay(String link_Thumb_Play) {
		this.linkThumbPlay = link_Thumb_Play;
	}
	
	public String getPlaysVid() {
		return playsVid;
	}
	
	public void setPlaysVid(String plays_Vid) {
		this.playsVid = plays_Vid;
	}
	
	public String getLikesVid() {
		return likesVid;
	}
	
	public void setLikesVid(String likes_vid) {
		this.likesVid = likes_vid;
	}
	
	public String getDuration(){
		return duration;
	}
	
	public void setDuration(String Duration){
		this.duration = Duration;
	}
	
	/* Constructor */
	
	public VideoItem(
			int d_vid_id,			//VID_ID
			String d_name_vid,		//Name
			String d_vid_uri,		//Vid URI
			String d_source, 		//Source link
			String d_linkThumb,		//Thumb link
			String d_linkThumbPlay,	//Thumb Play link
			String d_playsVid,		//Plays
			String d_likesVid,		//Likes
			String d_duration		//Duration
			) 
	{
		vid_id = d_vid_id;
		name_vid = d_name_vid;
		vid_uri = d_vid_uri;
		source = d_source;
		linkThumb = d_linkThumb;
		linkThumbPlay = d_linkThumbPlay;
		playsVid = d_playsVid;
		likesVid = d_likesVid;
		duration = d_duration;
		
	}
}
