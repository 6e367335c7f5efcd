/*
 * Walks the online account-opening flow against the server. brokers() opens the broker list from
 * the menu, and a broker is chosen either by its button or by its row. pickBank plays the bank
 * picker as a separate activity and feeds its result back to the details screen by hand. Each test
 * starts logged in as user 1 with an empty log, so the submit test can read the reply the app logs
 * under its tag.
 */
package com.ac57;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ac57.control.MenuActivity;
import com.ac57.control.NewAcctuonDetailsSelectBack;
import com.ac57.control.PersonalNewAcctuont;
import com.ac57.control.PersonalNewAcctuontDetails;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

import java.util.Arrays;
import java.util.List;

/** Online account opening: menu row → brokers (online) → details → bank picker → online way=add. */
public class NewAcctountTest extends AppTest {

	@Before
	public void clearLog() {
		// Clearing ShadowLog after login means the first entry read under a tag belongs to this
		// test.
		login("1");
		ShadowLog.clear();
	}

	private static ListView shownList(android.app.Activity screen, int id) {
		ListView list = find(screen, id);
		// The adapter arrives after an asynchronous load; populateItems lays the rows out so their
		// texts and children can be read.
		waitFor(() -> list.getAdapter() != null);
		shadowOf(list).populateItems();
		return list;
	}

	private static PersonalNewAcctuont brokers() {
		MenuActivity menu = startMenu();
		tap(find(menu, R.id.rl_personal_new_acctuont));
		return follow(menu, PersonalNewAcctuont.class);
	}

	/** Taps the bank row, picks the bank in the picker's given row, hands the picker's result back. */
	private static Intent pickBank(PersonalNewAcctuontDetails details, int row, List<String> expected) {
		tap(find(details, R.id.tv_new_acctuont_details_bank));
		// Robolectric only records the start request, so the picker is built from that very intent
		// and sees the same extras.
		Intent opened = shadowOf(details).getNextStartedActivityForResult().intent;
		NewAcctuonDetailsSelectBack picker = Robolectric.buildActivity(NewAcctuonDetailsSelectBack.class, opened).setup().get();
		ListView banks = shownList(picker, R.id.lv_user_acctuon_context);
		assertEquals(expected, texts(banks));
		// performItemClick with the row's view, position and id fires the list's item listener
		// just as a tap would.
		banks.performItemClick(banks.getChildAt(row), row, row);
		assertTrue(picker.isFinishing());
		// The picker must finish with result code 1, not RESULT_OK (-1).
		assertEquals(1, shadowOf(picker).getResultCode());
		Intent result = shadowOf(picker).getResultIntent();
		// Delivering the result under the original request is what makes the details screen update
		// its bank label.
		shadowOf(details).receiveResult(opened, shadowOf(picker).getResultCode(), result);
		return result;
	}

	@Test
	public void applyThroughABrokersOpenAccountButton() {
		PersonalNewAcctuont screen = brokers();
		ListView list = shownList(screen, R.id.lv_new_acctuont_item_);
		List<String> shown = texts(list);
		assertTrue(shown.toString(), shown.containsAll(Arrays.asList("1.华夏综合会员", "提供开户、交易与藏品托管一站式服务。",
				"010-88886666", "2.南方优选会员", "020-66668888")));

		View row = list.getChildAt(0);
		tap(row.findViewById(R.id.iv_new_acctuon_baoda_phone));
		Intent call = shadowOf(screen).getNextStartedActivity();
		// The phone button must dial directly with ACTION_CALL. The number loses its dash:
		// 010-88886666 becomes tel:01088886666.
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:01088886666", call.getDataString());

		tap(row.findViewById(R.id.btn_new_acctuon_goto_open));
		PersonalNewAcctuontDetails details = follow(screen, PersonalNewAcctuontDetails.class);
		TextView name = find(details, R.id.tv_new_acctuont_details_name);
		// The broker name is filled in after a load, so the label is awaited rather than read at
		// once.
		waitFor(() -> name.getText().toString().equals("开户会员：华夏综合会员"));
		// Row 1 picks the second of the first broker's three banks, and the label then shows that
		// bank.
		pickBank(details, 1, Arrays.asList("工商银行", "建设银行", "招商银行"));
		assertEquals("开户银行：建设银行", ((TextView) find(details, R.id.tv_new_acctuont_details_bank)).getText().toString());

		((EditText) find(details, R.id.et_new_acctuont_details_user_name)).setText("王五");
		((EditText) find(details, R.id.et_new_acctuont_details_phone)).setText("13900001234");
		tap(find(details, R.id.btn_new_acctuont_details_submit));
		// Submitting is asynchronous; the screen finishes only after the reply, and only then is
		// the toast read.
		waitFor(details::isFinishing);
		assertEquals("开户申请提交成功", lastToast());
		// the server's own reply: it stored the application
		assertTrue(ShadowLog.getLogsForTag("在线开户返回数据").get(0).msg.contains("开户申请已提交"));
	}

	@Test
	public void rowTapOffersOnlyThatBrokersBanksAndReturnsTheChoice() {
		PersonalNewAcctuont screen = brokers();
		ListView list = shownList(screen, R.id.lv_new_acctuont_item_);
		// A tap on the second broker's row, not its button, must open the same details screen.
		list.performItemClick(list.getChildAt(1), 1, 1);
		PersonalNewAcctuontDetails details = follow(screen, PersonalNewAcctuontDetails.class);
		// That broker's picker must list only its own two banks.
		Intent result = pickBank(details, 1, Arrays.asList("中国银行", "农业银行"));
		// The picker returns the chosen name in the "value" extra, and details shows it after its
		// label.
		assertEquals("农业银行", result.getStringExtra("value"));
		assertEquals("开户银行：农业银行", ((TextView) find(details, R.id.tv_new_acctuont_details_bank)).getText().toString());
	}
}
