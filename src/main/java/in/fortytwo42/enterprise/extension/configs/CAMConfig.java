/*
 * Holds settings for a CAM server: host name and base URL, realm name, two client id and secret
 * pairs, an API key with a header name, two pinning hashes, and retry count, retry interval and
 * timeout. It has only getters and setters and does no validation, so strings start null and
 * numbers start at zero until set.
 */
package in.fortytwo42.enterprise.extension.configs;

public class CAMConfig {

	/**
	 * Both pinning hashes are plain strings, and nothing here checks their format or that either
	 * is present.
	 */
	private String pinningHash1;
	private String pinningHash2;
	private String apiKey;
	private String apiKeyHeader;
	/**
	 * Two separate client id and secret pairs are held, and each getter returns only its own field
	 * with no fallback from one pair to the other.
	 */
	private String camClientId;
	private String camClientSecret;
	/**
	 * Host name and base URL are stored independently, and nothing keeps them consistent with each
	 * other.
	 */
	private String camHostName;
	private String camBaseUrl;
	private String realmName;	
	private String serviceClientId;
	private String serviceClientSecret;
	
	/**
	 * httpRetry is an int and retryInterval a long, the same types as the maxRetries and
	 * retryInterval arguments of RetryInterceptor's constructor. A zero retryInterval would mean
	 * no pause there.
	 */
	private int httpRetry;
	private long retryInterval;
	/**
	 * timeout is a bare int with no unit recorded in this class.
	 */
	private int timeout;
	
	public String getApiKey()
	{
		return apiKey;
	}
	public String getApiKeyHeader()
	{
		return apiKeyHeader;
	}
	public String getCamBaseUrl()
	{
		return camBaseUrl;
	}
	public String getCamClientId()
	{
		return camClientId;
	}
	public String getCamClientSecret()
	{
		return camClientSecret;
	}
	public String getCamHostName()
	{
		return camHostName;
	}
	public int getHttpRetry()
	{
		return httpRetry;
	}

	public String getPinningHash1()
	{
		return pinningHash1;
	}
	public String getPinningHash2()
	{
		return pinningHash2;
	}
	public String getRealmName()
	{
		return realmName;
	}
	public long getRetryInterval()
	{
		return retryInterval;
	}
	public String getServiceClientId()
	{
		return serviceClientId;
	}
	public String getServiceClientSecret()
	{
		return serviceClientSecret;
	}
	public int getTimeout()
	{
		return timeout;
	}
	public void setApiKey(String apiKey)
	{
		this.apiKey = apiKey;
	}
	public void setApiKeyHeader(String apiKeyHeader)
	{
		this.apiKeyHeader = apiKeyHeader;
	}
	public void setCamBaseUrl(String camBaseUrl)
	{
		this.camBaseUrl = camBaseUrl;
	}
	public void setCamClientId(String camClientId)
	{
		this.camClientId = camClientId;
	}
	public void setCamClientSecret(String camClientSecret)
	{
		this.camClientSecret = camClientSecret;
	}
	public void setCamHostName(String camHostName)
	{
		this.camHostName = camHostName;
	}
	public void setHttpRetry(int httpRetry)
	{
		this.httpRetry = httpRetry;
	}
	public void setPinningHash1(String pinningHash1)
	{
		this.pinningHash1 = pinningHash1;
	}
	public void setPinningHash2(String pinningHash2)
	{
		this.pinningHash2 = pinningHash2;
	}
	public void setRealmName(String realmName)
	{
		this.realmName = realmName;
	}
	public void setRetryInterval(long retryInterval)
	{
		this.retryInterval = retryInterval;
	}
	public void setServiceClientId(String serviceClientId)
	{
		this.serviceClientId = serviceClientId;
	}
	public void setServiceClientSecret(String serviceClientSecret)
	{
		this.serviceClientSecret = serviceClientSecret;
	}
	public void setTimeout(int timeout)
	{
		this.timeout = timeout;
	}
}
