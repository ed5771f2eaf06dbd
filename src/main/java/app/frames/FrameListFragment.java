/*
 * Fetches the frame list over HTTP with Volley, parses it into FrameItems and shows them in a
 * one-column grid. The fragment and FrameAdapter share one frames list, so adding items and
 * calling notifyDataSetChanged is all that updating the view needs. onCreateView must build the
 * adapter and find the progress bar before loadFrames runs, because loadFrames and its callbacks
 * use both.
 */
package app.frames;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.prefs.PreferenceStore;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.gardatix.birthdaycakeframes.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class FrameListFragment extends Fragment
{

	private FrameAdapter adapter;
	private ArrayList<FrameItem> frames;
	RecyclerView recyclerView;
	private PreferenceStore store;
	private ProgressBar progressBar;

	public FrameListFragment()
	{
		frames = new ArrayList<>();
	}

	@Override
	public void onResume()
	{
		super.onResume();
		// Rebinds on return so the lock and download icons reflect flags stored while the fragment
		// was out of view, for example during an ad or in the editor.
		adapter.notifyDataSetChanged();
	}

	public void loadFrames()
	{
		// Each load starts from an empty list, and the adapter is notified only after a successful
		// response has been parsed.
		frames.clear();
		progressBar.setVisibility(View.VISIBLE);
		String url = "https://frames.example/api/list".replace(" ", "%20");
		RequestQueue queue = Volley.newRequestQueue(getActivity());
		// Each load makes its own queue, so the queue is stopped once its request is done.
		queue.addRequestFinishedListener(finished -> queue.stop());
		Request<String> request = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {

			@Override
			public void onResponse(String response)
			{
				progressBar.setVisibility(View.GONE);
				try
				{
					JSONObject responseObject = new JSONObject(response);
					try
					{
						// A status other than 1 adds nothing and shows no message, so the list
						// stays empty with the spinner hidden.
						if(responseObject.getInt("status") == 1)
						{
							JSONArray jsonarray = responseObject.getJSONArray("result");
							for(int i = 0; i < jsonarray.length(); i++)
							{
								JSONObject jsonobject = jsonarray.getJSONObject(i);
								FrameItem frameitem = new FrameItem();
								frameitem.id = jsonobject.getInt("id");
								frameitem.image = jsonobject.getString("image");
								frameitem.thumbnail = jsonobject.getString("thumbnail_image");
								// If a later entry lacks a key, the items added so far stay in
								// frames, but the catch below skips notifyDataSetChanged.
								frames.add(frameitem);
							}

							adapter.notifyDataSetChanged();
						}
					}
					catch(Exception exception)
					{
						Toast.makeText(getActivity(), "There is something wrong , try again later", Toast.LENGTH_SHORT).show();
						exception.printStackTrace();
					}
				}
				catch(Exception exception)
				{
					Toast.makeText(getActivity(), "There is something wrong , try again later", Toast.LENGTH_SHORT).show();
					exception.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError volleyerror)
			{
				// Only hides the spinner; the user gets no message and the list stays empty.
				progressBar.setVisibility(View.GONE);
			}
		});
		// 50-second timeout per attempt; after 10 retries retry() throws, so the error listener
		// runs.
		request.setRetryPolicy(new RetryPolicy() {

			// Counts the failed attempts of this one request, while the reported retry count stays
			// at 10.
			private int retries;

			@Override
			public int getCurrentTimeout()
			{
				return 50000;
			}

			@Override
			public int getCurrentRetryCount()
			{
				return 10;
			}

			@Override
			public void retry(VolleyError volleyerror)
				throws VolleyError
			{
				if(++retries > getCurrentRetryCount())
				{
					throw volleyerror;
				}
			}
		});
		queue.add(request);
		// Empties the new queue's response cache after the request has been queued.
		queue.getCache().clear();
	}

	@Override
	public View onCreateView(LayoutInflater layoutinflater, ViewGroup viewgroup, Bundle bundle)
	{
		View view = layoutinflater.inflate(R.layout.activity_p_frames_list, viewgroup, false);
		store = new PreferenceStore(getActivity());
		recyclerView = (RecyclerView)view.findViewById(R.id.recyclerView);
		progressBar = (ProgressBar)view.findViewById(R.id.progressBar);
		// A span count of 1 lays the grid out as a single column.
		recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 1));
		adapter = new FrameAdapter(getActivity(), frames);
		recyclerView.setAdapter(adapter);
		loadFrames();
		return view;
	}
}
