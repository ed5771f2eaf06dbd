/*
 * Reads the signed-in account cached in a private SharedPreferences file. One process-wide
 * instance is created lazily under instanceLock from the application context, and every preference
 * read goes through getString under a second lock. getSignInAccount finds the default account key,
 * then loads and parses that account's JSON record.
 */
package app.signin.cache;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.internal.Preconditions;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import javax.annotation.concurrent.GuardedBy;

import org.json.JSONException;

public class SignInAccountCache
{

	private static final Lock instanceLock = new ReentrantLock();
	@GuardedBy("instanceLock")
	private static SignInAccountCache instance;
	private final Lock lock = new ReentrantLock();
	@GuardedBy("lock")
	private final SharedPreferences prefs;

	SignInAccountCache(Context context)
	{
		prefs = context.getSharedPreferences("com.google.android.gms.signin", Context.MODE_PRIVATE);
	}

	public static SignInAccountCache getInstance(Context context)
	{
		Preconditions.checkNotNull(context);
		instanceLock.lock();
		SignInAccountCache cache;
		try
		{
			if(instance == null)
			{
				// The application context is kept so the singleton does not hold on to whichever
				// activity first asked for it.
				instance = new SignInAccountCache(context.getApplicationContext());
			}
			cache = instance;
		}
		finally
		{
			instanceLock.unlock();
		}
		return cache;
	}

	private static final String makeKey(String prefix, String suffix)
	{
		// Joins with a colon, so makeKey("googleSignInAccount", "abc") gives
		// "googleSignInAccount:abc", and the builder is sized to exactly that length.
		return (new StringBuilder(prefix.length() + 1 + String.valueOf(suffix).length())).append(prefix).append(":").append(suffix).toString();
	}

	public GoogleSignInAccount getSignInAccount()
	{
		String defaultAccount = getString("defaultGoogleSignInAccount");
		GoogleSignInAccount googlesigninaccount = null;
		if(!TextUtils.isEmpty(defaultAccount))
		{
			String json = getString(makeKey("googleSignInAccount", defaultAccount));
			if(json != null)
			{
				try
				{
					// A malformed record is swallowed, so the method returns null just as it does
					// when nothing is stored.
					googlesigninaccount = GoogleSignInAccount.fromJsonString(json);
				}
				catch(JSONException exception)
				{
				}
			}
		}
		return googlesigninaccount;
	}

	protected final String getString(String key)
	{
		lock.lock();
		try
		{
			return prefs.getString(key, null);
		}
		finally
		{
			lock.unlock();
		}
	}
}
