/*
 * Collects the settings of a native ad load through setter calls and hands them all to a new
 * NativeAdManagerStub when build is called. Custom templates are kept in two maps keyed by
 * template ID, one for builders and one for listeners. build passes these map instances themselves
 * rather than copies, so a template added after build also shows up in every manager already
 * built. Any setter not called leaves its field null in the built manager.
 */
package ads.init;

import android.content.Context;
import android.text.TextUtils;

import com.google.android.gms.ads.internal.formats.NativeAdOptionsParcel;
import com.google.android.gms.ads.internal.util.client.VersionInfoParcel;

import ads.formats.AdListener;
import ads.formats.AdapterCreator;
import androidx.annotation.Keep;
import ads.formats.NativeListener;
import ads.formats.TemplateBuilder;
import ads.formats.TemplateListener;

import androidx.collection.SimpleArrayMap;

import ads.client.AdEventListener;
import ads.client.NativeAdBuilder;
import ads.client.NativeAdManager;
import ads.client.PublisherListener;

@Keep
public class NativeAdBuilderStub extends NativeAdBuilder.Stub
{
	/**
	 * Same keys as templateBuilders; both maps are written together in addCustomTemplate.
	 */
	private SimpleArrayMap<String, TemplateListener> templateListeners;
	private SimpleArrayMap<String, TemplateBuilder> templateBuilders;

	private final AdapterCreator requestConfig;
	private NativeAdOptionsParcel nativeOptions;
	private NativeListener nativeListener;
	private AdListener adListener;
	private final String adUnitId;
	private final AdSizeHolder adSizeHolder;
	private final VersionInfoParcel versionInfo;
	private AdEventListener listener;
	private PublisherListener publisherListener;
	private final Context context;

	public NativeAdBuilderStub(Context context, String adUnitId, AdapterCreator row, VersionInfoParcel versionInfo, AdSizeHolder adSizeHolder)
	{
		this.context = context;
		this.adUnitId = adUnitId;
		this.requestConfig = row;
		this.versionInfo = versionInfo;
		this.templateBuilders = new SimpleArrayMap<>();
		this.templateListeners = new SimpleArrayMap<>();
		this.adSizeHolder = adSizeHolder;
	}

	@Override
	public void setNativeOptions(final NativeAdOptionsParcel nativeOptions)
	{
		this.nativeOptions = nativeOptions;
	}

	@Override
	public void setNativeListener(final NativeListener nativeListener)
	{
		this.nativeListener = nativeListener;
	}

	@Override
	public void addCustomTemplate(final String templateID, final TemplateBuilder builder, final TemplateListener listener)
	{
		// TextUtils.isEmpty is true for null as well as "", so both are rejected.
		if (TextUtils.isEmpty(templateID))
		{
			throw new IllegalArgumentException("Custom template ID for native custom template ad is empty. Please provide a valid template id.");
		}
		else
		{
			// Adding an ID again replaces the earlier builder and listener for that ID.
			this.templateBuilders.put(templateID, builder);
			this.templateListeners.put(templateID, listener);
		}
	}

	@Override
	public void setPublisherListener(final PublisherListener publisherListener)
	{
		this.publisherListener = publisherListener;
	}

	@Override
	public void setListener(final AdEventListener listener)
	{
		this.listener = listener;
	}

	@Override
	public NativeAdManager build()
	{
		// Can be called more than once; each call builds a new manager sharing this builder's
		// template maps.
		return new NativeAdManagerStub(this.context, this.adUnitId, this.requestConfig, this.versionInfo, this.listener, this.adListener, this.nativeListener, this.templateBuilders, this.templateListeners, this.nativeOptions, this.publisherListener, this.adSizeHolder);
	}

	@Override
	public void setAdListener(final AdListener listener)
	{
		adListener = listener;
	}
}
