package com.health.test.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.health.test.app.common.UpdateManager;
import com.health.test.app.ui.Main;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import webapp.WebappServer;

@RunWith(RobolectricTestRunner.class)
public class UpdateTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void startOffersTheNewerVersionAndHandsTheDownloadToTheInstaller() throws Exception {
		TestSupport.app(TestSupport.server(), true);
		Main main = Robolectric.buildActivity(Main.class).setup().get();
		TestSupport.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("软件版本更新 1.1", shadowOf(offer).getTitle().toString());
		assertEquals("新增关怀提醒，优化营养分析。", shadowOf(offer).getMessage().toString());
		offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		TestSupport.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != offer);
		AlertDialog download = ShadowAlertDialog.getLatestAlertDialog();
		ProgressBar progress = (ProgressBar) download.findViewById(R.id.update_progress);
		TextView progressText = (TextView) download.findViewById(R.id.update_progress_text);
		Intent[] install = new Intent[1];
		TestSupport.waitFor(() -> (install[0] = shadowOf(main).getNextStartedActivity()) != null);
		assertEquals(100, progress.getProgress());
		assertEquals("100%", progressText.getText().toString());
		assertEquals(Intent.ACTION_VIEW, install[0].getAction());
		assertEquals("application/vnd.android.package-archive", install[0].getType());
		String apk = new String(Files.readAllBytes(new File(install[0].getData().getPath()).toPath()), "UTF-8");
		assertTrue(apk.contains("HealthCare 1.1"));
	}

	@Test
	public void aCurrentAppIsToldSoOnlyWhenAsked() throws Exception {
		Path data = tmp.newFolder().toPath();
		for (File f : new File("stubs/webapp/data").listFiles())
			Files.copy(f.toPath(), data.resolve(f.getName()));
		Files.write(data.resolve("version.txt"), "versionCode|versionName|updateLog\n1|1.0|当前版本\n".getBytes("UTF-8"));
		int port = WebappServer.start(0, data).getAddress().getPort();
		TestSupport.app("http://127.0.0.1:" + port + "/webapp", true);
		Main main = Robolectric.buildActivity(Main.class).setup().get();
		UpdateManager.getUpdateManager().checkAppUpdate(main, true);
		TestSupport.waitFor(() -> "您当前已经是最新版本".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("no offer at start or on request", null, ShadowAlertDialog.getLatestAlertDialog());
	}
}
