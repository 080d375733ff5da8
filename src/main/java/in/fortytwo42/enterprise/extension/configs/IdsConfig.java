/*
 * Holds connection settings for an IDS host: host name and URL, an API key and header name, two
 * pinning hashes, and retry count, retry interval and timeout. It has plain getters and setters
 * and performs no checks.
 */
package in.fortytwo42.enterprise.extension.configs;

public class IdsConfig {

	private String pinningHash1;
	private String pinningHash2;
	private String apiKey;
	private String apiKeyHeader;
	/**
	 * hostName and hostURL are set separately, and nothing checks that they agree.
	 */
	private String hostName;
	private String hostURL;

	/**
	 * These match CAMConfig's retry fields, an int count and a long interval, which fit
	 * RetryInterceptor's constructor arguments. Both stay zero until set.
	 */
	private int httpRetry;
	private long retryInterval;
	private int timeout;

	public String getApiKey()
	{
		return apiKey;
	}
	public String getApiKeyHeader()
	{
		return apiKeyHeader;
	}
	public String getHostName()
	{
		return hostName;
	}
	public String getHostURL()
	{
		return hostURL;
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
	public long getRetryInterval()
	{
		return retryInterval;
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
	public void setHostName(String hostName)
	{
		this.hostName = hostName;
	}
	public void setHostURL(String hostURL)
	{
		this.hostURL = hostURL;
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
	public void setRetryInterval(long retryInterval)
	{
		this.retryInterval = retryInterval;
	}
	public void setTimeout(int timeout)
	{
		this.timeout = timeout;
	}
}
