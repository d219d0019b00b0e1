package com.valdevio.idnes;

/**
 * One feed item; date is its pubDate as the feed gives it.
 */
public class Message {
	private final String title, link, description, date;

	public Message(String title, String link, String description, String date) {
		this.title = title;
		this.link = link;
		this.description = description;
		this.date = date;
	}

	public String getTitle() { return title; }
	public String getLink() { return link; }
	public String getDescription() { return description; }
	public String getDate() { return date; }
}
