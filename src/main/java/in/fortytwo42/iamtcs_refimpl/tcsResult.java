/*
 * Holds the outcome of a native call as an IAMCI2ErrorCode plus an optional data string, filled by
 * a constructor or by setFields, and logs the raw and mapped values through InstanceStorage. The
 * int code becomes an enum constant by its position in IAMCI2ErrorCode.values(), so the integer
 * must agree with the enum's declaration order.
 */
package in.fortytwo42.iamtcs_refimpl;

import in.fortytwo42.enterprise.extension.enums.IAMCI2ErrorCode;
import in.fortytwo42.enterprise.extension.utils.InstanceStorage;

public class tcsResult 
{
    private IAMCI2ErrorCode m_code;
	private String m_data;

	/**
	 * Leaves both fields null until setFields runs, so getCode can return null.
	 */
	public tcsResult() 
    {

	}

    public IAMCI2ErrorCode getCode()
    {
        return m_code;
    }

    public String getData() 
    {
		return m_data;
	}
    
    public void setFields( int code, String data ) 
    {
        InstanceStorage.printLogs( "code: ", code );
        InstanceStorage.printLogs( "data: ", data );
        
        // Ordinal lookup: code 0 gives the first declared constant and 1 the second. A negative or
        // too-large code throws ArrayIndexOutOfBoundsException after the raw values are logged,
        // leaving both fields unchanged.
        this.m_code = IAMCI2ErrorCode.values()[ code ];
		this.m_data = data;
        
        InstanceStorage.printLogs( "m_code: ", m_code.getErrorMsg() );
        InstanceStorage.printLogs( "m_data: ", m_data );
	}

    /**
     * Sets only the code; any earlier m_data stays.
     */
    public void setFields( int code ) 
    {
        InstanceStorage.printLogs( "code: ", code );
        this.m_code = IAMCI2ErrorCode.values()[ code ];
        InstanceStorage.printLogs( "m_code: ", m_code.getErrorMsg() );
	}

    @Override
    public String toString() 
    {
		return "tcsResult{" +
                "m_code=" + m_code +
                ", m_data='" + m_data + '\'' +
                '}';
	}

    public tcsResult( int code )
    {
        InstanceStorage.printLogs( "code: ", code );
        this.m_code = IAMCI2ErrorCode.values()[ code ];
        InstanceStorage.printLogs( "m_code: ", m_code.getErrorMsg() );
    }

    public tcsResult( int code, String data )
    {
        this.m_code = IAMCI2ErrorCode.values()[ code ];
        this.m_data = data;
        
        InstanceStorage.printLogs( "m_code: ", m_code.getErrorMsg() );
        InstanceStorage.printLogs( "m_data: ", m_data );
    }
}
