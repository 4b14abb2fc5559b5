package com.drataza.lvmediaplayer;

/**
 * Protection and license state of a media file. LVMediaMetadataRetriever builds it with the values
 * of an unprotected file and the native side overwrites the fields by name.
 */
public class DRMInfos {
	public boolean isProtected;
	public boolean hasLicense;
	public boolean isUnlimited;
	public boolean isExpired;
	public int playCountLeft;
	/** Expiration date in milliseconds since the epoch, 0 when none. */
	public long expirationDate;
	/** Seconds the license stays valid after first play, 0 when none. */
	public int validityAfterFirstPlay;
	public int drmType;
	public boolean isDomainBound;
	public String contentId;
	public String keyId;
	public String licenseUrl;
	public String customData;
	public String domainId;

	public DRMInfos(boolean isProtected, boolean hasLicense, boolean isUnlimited, boolean isExpired,
			int playCountLeft, long expirationDate, int validityAfterFirstPlay, int drmType,
			boolean isDomainBound, String contentId, String keyId, String licenseUrl, String customData,
			String domainId) {
		this.isProtected = isProtected;
		this.hasLicense = hasLicense;
		this.isUnlimited = isUnlimited;
		this.isExpired = isExpired;
		this.playCountLeft = playCountLeft;
		this.expirationDate = expirationDate;
		this.validityAfterFirstPlay = validityAfterFirstPlay;
		this.drmType = drmType;
		this.isDomainBound = isDomainBound;
		this.contentId = contentId;
		this.keyId = keyId;
		this.licenseUrl = licenseUrl;
		this.customData = customData;
		this.domainId = domainId;
	}
}
