package org.jaldaro;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TVMasterActivityTest {
	@Test
	public void cctvTileOpensChannelListWithItsCategory() {
		TVMasterActivity activity = Robolectric.setupActivity(TVMasterActivity.class);

		activity.findViewById(R.id.cctv).performClick();

		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(ChannelListActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("CCTV", intent.getStringExtra("Category"));
	}
}
