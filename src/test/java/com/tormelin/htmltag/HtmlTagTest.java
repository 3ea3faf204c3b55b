/*
 * Feeds text with custom fontc tags through Html.fromHtml with StyledHtmlTagHandler and checks
 * which spans land where. The covered helper returns exactly the text a span starts and ends on,
 * so each assertion ties a style to the tagged words only, not to the whole string. The tags
 * vanish from the plain text, leaving for example "Now 30 coins". A clickable tag yields a
 * ClickableSpan instead of a colour span and passes its id attribute to the listener when one was
 * given.
 */
package com.tormelin.htmltag;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.text.Html;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StrikethroughSpan;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The server's fontc tags in short texts: colour, size, a struck-out old price, a tappable link. */
@RunWith(RobolectricTestRunner.class)
public class HtmlTagTest {
	/**
	 * Accepts any span object; getSpanStart and getSpanEnd give -1 for a span not attached to the
	 * text, and subSequence would then throw.
	 */
	private static String covered(Spanned text, Object span) {
		return text.subSequence(text.getSpanStart(span), text.getSpanEnd(span)).toString();
	}

	@Test
	public void colourSizeAndStrikeCoverTheTaggedText() {
		Spanned price = Html.fromHtml("Now <fontc color=\"#FF0000\" size=\"20\">30</fontc> coins", null, new StyledHtmlTagHandler());
		assertEquals("Now 30 coins", price.toString());
		ForegroundColorSpan colour = price.getSpans(0, price.length(), ForegroundColorSpan.class)[0];
		// "#FF0000" must parse to the same int as Color.RED.
		assertEquals(Color.RED, colour.getForegroundColor());
		assertEquals("30", covered(price, colour));
		// The size span must cover the same two characters as the colour span.
		assertEquals("30", covered(price, price.getSpans(0, price.length(), AbsoluteSizeSpan.class)[0]));

		Spanned old = Html.fromHtml("was <fontc text-decoration=\"line-through\">50</fontc>", null, new StyledHtmlTagHandler());
		assertEquals("50", covered(old, old.getSpans(0, old.length(), StrikethroughSpan.class)[0]));
	}

	@Test
	public void aClickableTagReportsItsId() {
		final List<Integer> clicked = new ArrayList<>();
		Spanned text = Html.fromHtml("Please <fontc clickable=\"1\" id=\"7\" color=\"#0000FF\">sign in</fontc> today", null,
				new StyledHtmlTagHandler(new StyledHtmlTagHandler.LinkClickListener() {
					public void onLinkClick(View view, int id) {
						clicked.add(id);
					}
				}));
		ClickableSpan[] links = text.getSpans(0, text.length(), ClickableSpan.class);
		assertEquals(1, links.length);
		assertEquals("sign in", covered(text, links[0]));
		// A clickable tag carries no ForegroundColorSpan, even though the tag has a color
		// attribute.
		assertTrue(text.getSpans(0, text.length(), ForegroundColorSpan.class).length == 0);
		// onClick gets null for its view; the listener receives only the id, 7, parsed from the
		// attribute.
		links[0].onClick(null);
		assertEquals("[7]", clicked.toString());
	}

	@Test
	public void aClickableTagWithoutAListenerIgnoresTheTap() {
		Spanned text = Html.fromHtml("Please <fontc clickable=\"1\" id=\"7\" color=\"#0000FF\">sign in</fontc> today", null, new StyledHtmlTagHandler());
		// With no listener, the tap must neither throw nor change the text.
		text.getSpans(0, text.length(), ClickableSpan.class)[0].onClick(null);
		assertEquals("Please sign in today", text.toString());
	}
}
