/*
 * Fetches an RSS document and parses it with the DOM API. Each item element becomes a Message,
 * kept in document order.
 */
package com.valdevio.idnes;

import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Reads the RSS document at feedUrl; a failure leaves parse as an unchecked exception.
 */
public class DomFeedParser implements FeedParser {
	private final String feedUrl;

	public DomFeedParser(String feedUrl) {
		this.feedUrl = feedUrl;
	}

	public List<Message> parse() {
		try {
			// The builder fetches feedUrl itself as a URI. getElementsByTagName searches all
			// descendants, so item elements at any depth are matched.
			NodeList items = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(feedUrl).getElementsByTagName("item");
			List<Message> messages = new ArrayList<Message>();
			for (int i = 0; i < items.getLength(); i++) {
				Element item = (Element) items.item(i);
				// Arguments go in constructor order: title, link, description, pubDate. A missing
				// child element gives null for that field.
				messages.add(new Message(text(item, "title"), text(item, "link"), text(item, "description"), text(item, "pubDate")));
			}
			return messages;
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	private static String text(Element item, String tag) {
		NodeList nodes = item.getElementsByTagName(tag);
		// getTextContent joins the text of nested children too. Only the first match counts, so a
		// duplicate tag is ignored.
		return nodes.getLength() == 0 ? null : nodes.item(0).getTextContent();
	}
}
