/*
 * Checks the channel-number mapping of ChannelRepository: storing a channel with a number makes
 * that number find the channel, number 0 finds nothing, and giving a channel a new number frees
 * its old one. Numbers come back from getChannelNumber as strings keyed by channel name.
 */
package org.jaldaro.domain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ChannelRepositoryTest {
	/**
	 * JUnit builds a new test instance for each test, so every test gets its own repository
	 * object.
	 */
	private final ChannelRepository mRepo = new ChannelRepository(RuntimeEnvironment.getApplication());

	@Test
	public void aNumberNamesItsChannelAndRelinkingFreesTheOldOne() {
		// Worked case: one channel is linked to 7 and another to 0; 7 finds the first, 8 was never
		// linked, and 0 finds nothing.
		mRepo.setChannelNumber(channel("CCTV-1 综合", 7));
		mRepo.setChannelNumber(channel("CCTV-6 电影", 0));

		assertEquals("CCTV-1 综合", mRepo.getChannelByNumber(7));
		assertNull(mRepo.getChannelByNumber(8));
		assertNull(mRepo.getChannelByNumber(0));

		// Relinking the same channel to 9 must drop 7. The map still holds two entries, because
		// the channel stored with 0 keeps its entry even though number 0 finds no channel.
		mRepo.setChannelNumber(channel("CCTV-1 综合", 9));

		assertNull(mRepo.getChannelByNumber(7));
		assertEquals("CCTV-1 综合", mRepo.getChannelByNumber(9));
		assertEquals("9", mRepo.getChannelNumber().get("CCTV-1 综合"));
		assertEquals(2, mRepo.getChannelNumber().size());
	}

	/**
	 * Builds a channel with only a category and a name, then sets its number, which is all
	 * setChannelNumber is tested with here.
	 */
	private static Channel channel(String name, int number) {
		Channel c = new Channel(Category.CCTV, name, null, null, null);
		c.setChannelNumber(number);
		return c;
	}
}
