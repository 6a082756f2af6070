/*
 * Hosts the game view, gives it a reference to this activity, keeps one interstitial ad loaded,
 * and connects to Google Play Games for leaderboards, achievements and the player's display name.
 * The three Play clients are created together in onConnected and cleared together in
 * onDisconnected, so a null client means not connected and most play methods return early. A
 * leaderboard or achievements request made while disconnected is remembered, sign-in is started,
 * and onConnected carries the request out once onActivityResult delivers the account. Each
 * connection also copies the player's leaderboard scores into SharedPreferences.
 */
package com.zenvario.svindl;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.games.AchievementsClient;
import com.google.android.gms.games.AnnotatedData;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.LeaderboardsClient;
import com.google.android.gms.games.Player;
import com.google.android.gms.games.PlayersClient;
import com.google.android.gms.games.leaderboard.LeaderboardScore;
import com.google.android.gms.games.leaderboard.LeaderboardVariant;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;

public class MainActivity extends FragmentActivity {

	//google play
	private static final int RC_SIGN_IN = 9001;
	/**
	 * Built in initPlay; if that throws it stays null, and the sign-in calls in playConnect,
	 * playDisconnect and onResume end in their catch blocks.
	 */
	private GoogleSignInClient mGoogleSignInClient;
	/**
	 * Set together with the players and achievements clients in onConnected and nulled together in
	 * onDisconnected; the play methods treat null here as not connected.
	 */
	protected LeaderboardsClient mLeaderboardsClient;
    protected AchievementsClient mAchievementsClient;
	protected PlayersClient mPlayersClient;
	private static final int RC_ACHIEVEMENT_UI = 9003;
	/**
	 * Leaderboard id asked for while disconnected; onConnected opens that leaderboard and resets
	 * this to null so it is shown once.
	 */
	private String showAfterConnect = null;
	private boolean showAchievementsAfterConnect = false;

	/**
	 * Null until a load succeeds, and null again after showAd uses the ad or a load fails.
	 */
	private InterstitialAd mInterstitialAd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		((MainView)getWindow().getDecorView().findViewById(R.id.mainview)).mainActivity=this;
 		//google play
		loadAd();
		// Runs in onCreate so the sign-in client exists before onResume tries a silent sign-in.
		initPlay();
	}

	private void initPlay()
	{
		try {
			//google play sign in to  auto signin and/or get params
			GoogleSignInOptions gso = new GoogleSignInOptions
					.Builder(GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN).build();
			mGoogleSignInClient = GoogleSignIn.getClient(this, gso);
		}
		catch (Throwable e)
		{
			e.printStackTrace();
		}
	}
	/**
	 * Checks only for a cached account from an earlier sign-in; it can be true while the clients
	 * are still null, which onResume uses to reconnect.
	 */
	boolean isSignedIn() {
		return (GoogleSignIn.getLastSignedInAccount(MainActivity.this) != null);
	}
	private void signInSilently() {
		// The listener is tied to this activity, so it is dropped if the activity stops; a failed
		// silent attempt clears the clients instead of showing any sign-in UI.
		mGoogleSignInClient.silentSignIn().addOnCompleteListener(this,
				new OnCompleteListener<GoogleSignInAccount>() {
					@Override
					public void onComplete(@NonNull Task<GoogleSignInAccount> task) {
						if (task.isSuccessful()) {
							 onConnected(task.getResult());
						} else {
							onDisconnected();
						}
					}
				});
	}
	/**
	 * All three clients are built first because playLoadHighScores and the deferred show calls
	 * below return early when they are null.
	 */
	private void onConnected(GoogleSignInAccount googleSignInAccount) {
		mLeaderboardsClient = Games.getLeaderboardsClient(this, googleSignInAccount);
		mPlayersClient = Games.getPlayersClient(this, googleSignInAccount);
		mAchievementsClient = Games.getAchievementsClient(this, googleSignInAccount);
		//get  player name
		mPlayersClient.getCurrentPlayer().addOnCompleteListener(new OnCompleteListener<Player>() {
			@Override
			public void onComplete(@NonNull Task<Player> task) {
				if (task.isSuccessful())
				{
					Player player= task.getResult();
					if (player!=null)
					{
						String name=player.getDisplayName();
						if (name!=null) ((MainView)getWindow().getDecorView().findViewById(R.id.mainview)).game.username[0] =name;
					}
				}
			}
		});
		//get player scores
		playLoadHighScores();
		//if is requested show leaderboards after connect, do it
		if (showAfterConnect!=null) {
			playShowLeaderboards(showAfterConnect);
			showAfterConnect=null;
		}
		if (showAchievementsAfterConnect){
			playShowAchievements();
			showAchievementsAfterConnect =false;
		}
	}
	private void onDisconnected() {
		mLeaderboardsClient = null;
		mPlayersClient = null;
		mAchievementsClient = null;
	}
	public boolean playIsConnected(){
		return (mPlayersClient!=null&&mLeaderboardsClient!=null&&mAchievementsClient!=null);
	}

	public void playConnect() {
		try {
			// Starts the interactive sign-in only while disconnected; its result comes back
			// through onActivityResult under RC_SIGN_IN.
			if (mPlayersClient == null) startActivityForResult(mGoogleSignInClient.getSignInIntent(), RC_SIGN_IN);
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}
	public void playDisconnect() {
		try {
			// Without a cached account there is nothing to sign out, so the clients are left as
			// they are.
			if (!isSignedIn()) {
				return;
			}
			mGoogleSignInClient.signOut().addOnCompleteListener(this,
					new OnCompleteListener<Void>() {
						@Override
						public void onComplete(@NonNull Task<Void> task) {
							onDisconnected();
						}
					});
		}
		catch (Throwable e)
		{
			e.printStackTrace();
		}
	}
	@Override
	protected void onResume() {
		try {
			super.onResume();
			// onActivityResult runs before onResume, so after an interactive sign-in the players
			// client is already set and no second silent sign-in starts here.
			if (isSignedIn() && mPlayersClient == null) {
				signInSilently();
			}
		}
		catch (Throwable e)
		{
			e.printStackTrace();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == RC_SIGN_IN) {
			Task<GoogleSignInAccount> task =
					GoogleSignIn.getSignedInAccountFromIntent(data);
			try {
				// getResult throws ApiException when sign-in failed or was cancelled, and that
				// path clears the clients just like a null account.
				GoogleSignInAccount account = task.getResult(ApiException.class);
				if (account!=null) {
					onConnected(account);
				} else {
					onDisconnected();
				}
			} catch (ApiException e) {
				onDisconnected();
			}
		}
		else {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}
	public void playShowLeaderboards(String id) {
		try {
			if (mLeaderboardsClient==null) return;
			// Asks for the all-time public view; the screen opens only when the intent request
			// succeeds, and a failed request does nothing.
			mLeaderboardsClient.getLeaderboardIntent(id, LeaderboardVariant.TIME_SPAN_ALL_TIME, LeaderboardVariant.COLLECTION_PUBLIC).addOnSuccessListener(
					new OnSuccessListener<Intent>() {
				@Override
				public void onSuccess(Intent intent) {
					startActivityForResult(intent, 1236);
				}
			});
		}
		catch (Throwable e)
		{
			e.printStackTrace();
		}
	}


	protected void playSubmitHighScore(final String id, final long s1,String tag) {
		try {
			// Scores sent while disconnected are dropped, not queued.
			if (mLeaderboardsClient==null) return;
			mLeaderboardsClient.submitScore(id, s1, tag);
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}
	void playConnectAndShowLeaderboards(int id) {
		if (mLeaderboardsClient==null) {
			// The resource id is resolved to the leaderboard id string now, so onConnected can use
			// it after sign-in finishes.
			showAfterConnect=getResources().getString(id);
			playConnect();
		}
		else playShowLeaderboards(getResources().getString(id));
	}
	@FunctionalInterface
	public interface LeaderboardData
	{
		/**
		 * tag holds the score tag's numbers split on 'x', or null when there is no tag or a part
		 * is not a number; tagStr is the raw tag text.
		 */
		void set(long score, long rank, long[] tag, String tagStr);
	}
	  void loadLeaderboards(int resid, LeaderboardData ld) {
		// Does nothing while disconnected; otherwise the callback runs later, and only when the
		// load succeeds and the player has a score.
		if (mLeaderboardsClient==null) return;
		final String id=getResources().getString(resid);
		mLeaderboardsClient.loadCurrentPlayerLeaderboardScore(id, LeaderboardVariant.TIME_SPAN_ALL_TIME, LeaderboardVariant.COLLECTION_PUBLIC).addOnSuccessListener(
				new OnSuccessListener<AnnotatedData<LeaderboardScore>>() {
					@Override
					public void onSuccess(AnnotatedData<LeaderboardScore> scoreData) {
						if (scoreData==null) return;
						LeaderboardScore score=scoreData.get();
						if (score==null) return;
						long rank=score.getRank();
						long rawScore=score.getRawScore();
						String tag=score.getScoreTag();
						long[] t=null;
						if (tag!=null){
							try {
								// For a tag "12x3x40" t becomes {12, 3, 40}; "12xab" throws on the
								// second part, leaving t null while tagStr still passes the text.
								String dt[]=tag.split("x");
								long[] parsed= new long[dt.length];
								for (int i=0;i<dt.length;i++) parsed[i]=Long.parseLong(dt[i]);
								t=parsed;
							} catch (NumberFormatException ignored) { }
						}
						ld.set(rawScore, rank, t, tag);
					}
		});
	}

	private void loadAd() {
		AdRequest adRequest = new AdRequest.Builder().build();
		InterstitialAd.load(this,"ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX", adRequest,
				new InterstitialAdLoadCallback() {
					@Override
					public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
						// The mInterstitialAd reference will be null until
						// an ad is loaded.
						mInterstitialAd = interstitialAd;
					}
					@Override
					public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
						mInterstitialAd = null;
					}
				});
	}
	/**
	 * Shows at most the one loaded ad, clears it so it is never shown twice, and requests the next
	 * ad either way; returns whether an ad was shown.
	 */
	public boolean showAd() {
		boolean r = false;
		if (mInterstitialAd != null) {
			mInterstitialAd.show(this);
			mInterstitialAd = null;
			r = true;
		}
		loadAd();
		return r;
	}
	@Override
	public void onBackPressed() {
		try {
			// Back presses go only to the view; super is not called, so this handler does not
			// finish the activity.
			MainView game = getWindow().getDecorView().findViewById(R.id.mainview);
			if (game != null) game.onBackPressed();
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}
	public void playConnectAndShowAchievements() {
		try {
			// While disconnected, marks the achievements screen for onConnected and starts sign-in
			// instead of showing it now.
			if (mAchievementsClient==null) {
				showAchievementsAfterConnect =true;
				playConnect();
			}
			else
			mAchievementsClient.getAchievementsIntent().addOnSuccessListener(intent -> startActivityForResult(intent, RC_ACHIEVEMENT_UI));
		}
		catch (Throwable e)
		{
			e.printStackTrace();
		}
	}
	public void playShowAchievements() {
		try {
			if (mAchievementsClient==null) return;
			showAchievementsAfterConnect = false;
			mAchievementsClient.getAchievementsIntent().addOnSuccessListener(intent -> startActivityForResult(intent, RC_ACHIEVEMENT_UI));
		}
		catch (Throwable e)
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * Sends the three scores to the three leaderboards in this order; each submit is skipped while
	 * disconnected.
	 */
	public void submitHighScores(long s,long s1,long s2) {
		playSubmitHighScore(getResources().getString(R.string.leaderboard),s,null);
		playSubmitHighScore(getResources().getString(R.string.leaderboard1),s1,null);
		playSubmitHighScore(getResources().getString(R.string.leaderboard2),s2,null);
	}
	public void submitAchievement(int resid) {
		if (mAchievementsClient!=null) mAchievementsClient.unlock(getResources().getString(resid));
	}
	/**
	 * Copies each leaderboard score into the matching score0, score1 or score2 preference only
	 * when it beats the stored value: with 500 stored and 800 on the leaderboard, 800 is written;
	 * with 900 stored, 900 stays. Each update happens when its own load succeeds, and the score is
	 * stored as an int.
	 */
	public void playLoadHighScores() {
		try {
			SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(this);
		loadLeaderboards(R.string.leaderboard, (score, rank, tag, tagStr) -> {
			if (settings.getInt("score0", 0) < score) settings.edit().putInt("score0", (int)score).apply();
		});
		loadLeaderboards(R.string.leaderboard1, (score, rank, tag, tagStr) -> {
			if (settings.getInt("score1", 0) < score) settings.edit().putInt("score1", (int)score).apply();
		});
		loadLeaderboards(R.string.leaderboard2, (score, rank, tag, tagStr) -> {
			if (settings.getInt("score2", 0) < score) settings.edit().putInt("score2", (int)score).apply();
		});
		}
		catch (Throwable e)
		{
			e.printStackTrace();
		}
	}





}
