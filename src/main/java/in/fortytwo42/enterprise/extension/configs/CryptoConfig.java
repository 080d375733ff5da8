/*
 * Holds settings for a crypto server: its IP and port, a retry count, and three separate timeouts
 * for QR, number tokens and general use.
 */
package in.fortytwo42.enterprise.extension.configs;

public class CryptoConfig {

	/**
	 * The fields are package-private rather than private, so other classes in the configs package
	 * can read and write them without the accessors.
	 */
	String cryptoServerIP;
	int cryptoServerPort;
	int retries;
	int qrTimeout;
	int numTokenTimeOut;
	int timeout;

	public String getCryptoServerIP()
	{
		return cryptoServerIP;
	}
	public int getCryptoServerPort()
	{
		return cryptoServerPort;
	}
	public int getNumTokenTimeOut()
	{
		return numTokenTimeOut;
	}
	public int getQrTimeout()
	{
		return qrTimeout;
	}
	public int getRetries()
	{
		return retries;
	}
	public int getTimeout()
	{
		return timeout;
	}
	public void setCryptoServerIP(String cryptoServerIP)
	{
		this.cryptoServerIP = cryptoServerIP;
	}
	public void setCryptoServerPort(int cryptoServerPort)
	{
		this.cryptoServerPort = cryptoServerPort;
	}
	public void setNumTokenTimeOut(int numTokenTimeOut)
	{
		this.numTokenTimeOut = numTokenTimeOut;
	}
	public void setQrTimeout(int qrTimeout)
	{
		this.qrTimeout = qrTimeout;
	}
	public void setRetries(int retries)
	{
		this.retries = retries;
	}
	public void setTimeout(int timeout)
	{
		this.timeout = timeout;
	}
}
