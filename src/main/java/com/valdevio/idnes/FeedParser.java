/*
 * Declares how a feed is turned into a list of Message objects.
 */
package com.valdevio.idnes;

import java.util.List;

public interface FeedParser {
	public List<Message> parse();
}
