/*
 * Starts the ticker before it has receipts, gives it two titles and starts it again. It then waits
 * for the first text view to fill and expects the first receipt's title there.
 */
package com.ralmetix.widget;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.TextView;

import com.ralmetix.PayServer;
import com.ralmetix.pay.PayModels;
import com.ralmetix.res.values.ResourceIds;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/** The receipts ticker: the titles scroll once there are several to show. */
@RunWith(RobolectricTestRunner.class)
public class ScrollDoubleLayoutTest {
	@Test
	public void startedBeforeItsReceiptsItScrollsOnceTheyCome() {
		Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
		ScrollDoubleLayout ticker = new ScrollDoubleLayout(screen);
		screen.setContentView(ticker);
		ticker.startScrolling();
		ticker.setData(Arrays.asList(receipt("Paid 6 yuan"), receipt("Paid 30 yuan")));
		ticker.startScrolling();
		TextView first = (TextView) ticker.findViewById(ResourceIds.Id.firstText);
		// Blocks until the text is set; release stops the ticker before the assertion reads the
		// text.
		PayServer.await(() -> first.getText().length() > 0);
		ticker.release();
		assertEquals("Paid 6 yuan", first.getText().toString());
	}

	private static PayModels.ReceiptItem receipt(String title) {
		PayModels.ReceiptItem item = PayModels.getInstance().new ReceiptItem();
		item.title = title;
		return item;
	}
}
