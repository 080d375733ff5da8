/*
 * Loads the SDK's native library when the class initialises, choosing how by the OS and VM names,
 * and lets any load failure escape so that the class cannot be used. After that, a lazily created
 * single instance holds the long handle that launcht gets from the native launchtcs call. destroy
 * later passes that handle to dispose, and toString and getJniCppObj expose it. Most other native
 * methods take a long reference as their last argument, supplied by the caller rather than read
 * from the field. dataCallback and statusCallback pass events into the IAMCIHelper bound to this
 * instance.
 */
package in.fortytwo42.iamtcs_refimpl;

import in.fortytwo42.enterprise.extension.core.IAMCIHelper;
import in.fortytwo42.enterprise.extension.utils.InstanceStorage;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

public class jniClass 
{	
	/**
	 * Read once at class initialisation and lowercased, so the contains checks below match names
	 * such as "Windows 10" or "Linux" regardless of case; later changes to the property have no
	 * effect.
	 */
	private static final String OS = System.getProperty("os.name").toLowerCase();
    private static final String WINDOWS = "win";
    private static final String LINUX = "nux";
    private static final String OS_NAME = "os.name";
    private static final String JAVA_VM = "java.vm.name";
    /**
     * Compared against java.vm.name, not os.name: on Linux a VM with this name loads the library
     * by name instead of extracting the bundled copy.
     */
    private static final String DALVIK = "Dalvik";
    // Loads the native SDK library matching the current platform
	static 
    {
		// Each failure path prints a stack trace and rethrows. An Error such as
		// UnsatisfiedLinkError leaves the static block as it is. An IOException must be wrapped,
		// because a static initializer cannot throw a checked exception. Either way the class
		// fails to initialise, and later uses of it fail too.
		try
		{
			if ( OS.contains( WINDOWS ) ) 
			{
				// Windows finds iamtcs-apisdk.dll by name on the library path.
				System.loadLibrary( "iamtcs-apisdk" );
			} 
			else if ( OS.contains( LINUX ) ) 
			{
				// Read without a default, so a JVM lacking this property gives null, which the
				// null check sends to the extraction branch.
				String system = System.getProperty( JAVA_VM );
				if ( system != null && system.contains( DALVIK ) ) 
                {
					System.loadLibrary( "iamtcs-apisdk" );
				} 
                else 
                {
					// The resource, in a folder or a jar, is copied to a file of its own whose path
					// System.load takes as it is; a missing resource gives a NullPointerException.
					File library = File.createTempFile( "iamtcs-apisdk", ".so" );
					// The temporary copy is removed only when the JVM exits normally; until then
					// it stays on disk for the life of the process.
					library.deleteOnExit();
					// try-with-resources closes the stream even if the copy fails, and the copy
					// finishes before System.load reads the file.
					try ( InputStream in = jniClass.class.getClassLoader().getResourceAsStream( "native-libs/libiamtcs-apisdk.so" ) )
					{
						// REPLACE_EXISTING is required because createTempFile has already made an
						// empty file at that path; without it, Files.copy would throw
						// FileAlreadyExistsException.
						Files.copy( in, library.toPath(), StandardCopyOption.REPLACE_EXISTING );
					}
					System.load( library.getPath() );
				}
			} 
            else 
            {
				// Any OS name containing neither "win" nor "nux" ends here, and the catch below
				// rethrows this error unchanged.
				throw new UnsatisfiedLinkError();
			}
		}
		catch ( UnsatisfiedLinkError e ) 
        {
			e.printStackTrace();
			throw e;
		} 
		catch ( IOException e ) 
		{
			e.printStackTrace();
			throw new UncheckedIOException( e );
		} 
        catch ( Throwable e ) 
        {
			e.printStackTrace();
			throw e;
		}
    }
	
	/**
	 * Holder idiom: the JVM creates SINGLE_INSTANCE the first time getInstance touches this class,
	 * and class initialisation keeps concurrent first calls from making a second copy. Because the
	 * holder needs jniClass initialised first, the library load above has already succeeded by
	 * then.
	 */
	private static class jniClassHolder 
    {
		static final jniClass SINGLE_INSTANCE = new jniClass(); 
	}
	
	public static jniClass getInstance() 
	{
		return jniClassHolder.SINGLE_INSTANCE;
	}
    
    /**
     * Holds the handle returned by launcht's native call; it stays 0 until launcht runs and keeps
     * its value after destroy.
     */
    private long jniCppObj;
    /**
     * Set only by launcht and read only by toString.
     */
    private String uname;
    /**
     * Built during field initialisation, before the empty constructor body runs, and handed a
     * reference to this instance, so each jniClass owns exactly one helper.
     */
    private IAMCIHelper iamciHelper = new IAMCIHelper( this );

    private jniClass()
    {
    }

    /**
     * Forwards a data-bearing event to the helper, with code in the first int slot and -1 in the
     * second. statusCallback instead sends index and code with null data.
     */
    public void dataCallback( int code, String data, long jniCppObj ) 
    {
		iamciHelper.callBack( code, -1, data, jniCppObj );
	}

    public void destroy()
    {
        // The request id is read from InstanceStorage at call time, not taken from launcht's
        // requestReferenceNumber, so it is whatever that storage holds now.
        dispose( InstanceStorage.getInstance().getRequestReferenceNumber(), jniCppObj );
    }
    
    public IAMCIHelper getIAMCIHelper()
    {
        return iamciHelper;
    }

    public long getJniCppObj() 
    {
		return jniCppObj;
	}

    /**
     * Calls the 18-parameter launchtcs overload, which is chosen by argument count, and stores the
     * handle it returns. Arguments pass by position: escPath fills both the second and third
     * slots, the constant 4 fills the fourth, "any" the seventeenth, and requestReferenceNumber
     * the last.
     */
    public void launcht( final String uniqueName, final String escPath, final String override, final int logLevel, final int networkTimeout, final int cryptoActivationTimeout, final int attributeClaimTimeout, final String URLPrefix, final int interactingDevice, final String cryptoDeviceName, final String cryptoDeviceNameSuffix, final int keySize, final int pinSize, final String applicationContextType, final String securityKey, final String requestReferenceNumber ) 
    {
		// The device name is cryptoDeviceName followed by escPath with every dot turned into an
		// underscore; for example, "dev-" and "keys.esc" give "dev-keys_esc". If the native call
		// throws, jniCppObj and uname keep their earlier values.
		jniCppObj = launchtcs( uniqueName, escPath, escPath, 4, logLevel, networkTimeout, cryptoActivationTimeout, attributeClaimTimeout, URLPrefix, interactingDevice, cryptoDeviceName + escPath.replace( ".", "_" ), cryptoDeviceNameSuffix, keySize, pinSize, applicationContextType, securityKey, "any", requestReferenceNumber );
		// Rebuilds the device name from the same inputs, so the logged value matches the one sent
		// to launchtcs.
		InstanceStorage.printLogs( "Cryptodeviceid", cryptoDeviceName + escPath.replace( ".", "_" ) );
		InstanceStorage.printLogs( "ESCpath: ", escPath );
		InstanceStorage.printLogs( "CryptoDID", uniqueName );
		InstanceStorage.printLogs( "RequestReferenceNumber", requestReferenceNumber );
        uname = uniqueName;
		InstanceStorage.printLogs( "ReferenceId ", jniCppObj );
	}

    /**
     * Passes null as data, since this event carries only an index and a code.
     */
    public void statusCallback( int index, int code, long jniCppObj ) 
    {
        iamciHelper.callBack( index, code, null, jniCppObj );
    }
    
    @Override
    public String toString() 
    {
		return "jniClass [jniCppObj=" + jniCppObj + ", uname=" + uname + "]";
	}
    
    ////////////////////////////////////////////////////////////Native////////////////////////////////////////////////////////////////

    public native long launchtcs( String uniqueName, String policyName, String entityServerUrl, int logLevel, int networkTimeout, int cryptoActivationTimeout, int attributeClaimTimeout, int requestRetries, String apisdkConfLocPath, int version, String cryptoDeviceName, int keySize, int pinSize, String security, String applicationContext, String transportProtocol, String requestID );

    /**
     * The 18-parameter overload that launcht uses; it returns the long handle later kept in
     * jniCppObj. The 17-parameter form above takes an int version and a single device name
     * instead.
     */
    public native long launchtcs( final String uniqueName, final String policyName, final String entityServerUrl, final int logLevel, final int networkTimeout, final int cryptoActivationTimeout, final int attributeClaimTimeout, final int requestRetries, final String apisdkConfLocPath, final int interactingDevice, final String cryptoDeviceName, final String cryptoDeviceName2, final int keySize, final int pinSize, final String applicationProtocol, final String Context, final String transportProtocol, final String requestID );

    /**
     * Takes a request id and the handle; destroy is its only caller here.
     */
    public native void dispose( String requestID, long refID ); 

    /**
     * Most native methods from here on return a tcsResult, whose code is built from an int by
     * ordinal as tcsResult shows, and end with a long reference supplied by the caller.
     */
    public native tcsResult Generate( final String requestID, final String subRequestID, final long refID );

    public native tcsResult GenerateMultideviceNumToken( final String requestID, final String subRequestID, final long refID );

    public native tcsResult GenerateNumToken( String requestID, String subRequestID, long refID );

    public native tcsResult CreateCryptoSMS( final String requestID, final String subRequestID, final String data, final long refID );

    public native tcsResult DecryptCryptoSMS( final String requestID, final String subRequestID, final long refID );

    public native  tcsResult VerifyNumToken(final String reqestId,final String subReqestId,final String token,final String userId,final long refId );

    public native tcsResult VerifyMultideviceNumToken( final String requestID, final String subRequestID, final String token, final String userID, final long refID );

    public native tcsResult GenerateNumericToken( final String requestID, final String subRequestID, final long refID );

    public native tcsResult GenerateMultideviceNumericToken( final String requestID, final String subRequestID, final long refID );

    public native tcsResult VerifyNumericToken( final String requestID, final String subRequestID, final String token, final String userID, final long refID );

    public native tcsResult VerifyMultideviceNumericToken( final String requestID, final String subRequestID, final String token, final String userID, final long refID ); 

    //API V2
    public native tcsResult GenerateESCV2 (final String requestID, final String subRequestID, final long refID);
    /**
     * Besides the request ids and the ESC string, this takes switchTlsCertificate, the only
     * boolean parameter among these methods.
     */
    public native tcsResult VerifyESCv2 (final String requestID, final String subRequestID, final boolean switchTlsCertificate, final String ESC, final long refId);
    public native tcsResult GenerateNumericTokenV2 (final String requestId, final String subRequestId, final long refId);
    public native tcsResult VerifyNumericTokenV2 (final String requestId, final String subRequestId, final String primaryToken, final String userId, final long refId);
    public native tcsResult ActivateSecondaryDeviceV2 (final String requestId, final String subRequestId, final long refId);
    public native tcsResult RegisterUserV2(final String requestId, final String subRequestId, final int entityType,final String userId, final long refId);

    /**
     * The QR code calls take no sub-request id, only a request id, the request token where needed,
     * and the reference.
     */
    public native tcsResult GenerateQRCode (final String requestID, final long refID);
    public native tcsResult GenerateQRCodeV2 (final String requestID, final long refID);
    public native tcsResult VerifyQRCode (final String requestID, final String requestTokenBcd, final long refID);
    public native tcsResult VerifyQRCodeV2 (final String requestID, final String requestTokenBcd, final long refID);
    
    /**
     * Takes only a request id and a PIN, with no long reference argument, as do decryptKD3 and
     * decryptSwScrt.
     */
    public native tcsResult decryptKD1( final String requestID, final String pin );
    
    public native tcsResult Update( final String requestID, final String subRequestID, final String attributeName, final String attributeData, final long refID );
    
    public native tcsResult GenerateAttributeClaimSelfSigned( final String requestId, final String subRequestId, final String attributeName, final long refId);

    public native tcsResult GenerateAttributeClaimSelfSignedWithEvidenceHash( final String requestId, final String subRequestId, final String attributeName, final String evidenceHash, final long refId);

    public native tcsResult GenerateAttributeClaimThirdParty( final String requestId, final String subRequestId, final String attributeName, final String attributeValue, final long refId);

    public native tcsResult GenerateAttributeClaimThirdPartyWithEvidenceHash( final String requestId, final String subRequestId, final String attributeName, final String attributeValue, final String evidenceHash, final long refId);

    public native tcsResult SignAttributeClaim( final String requestID, final String subRequestID, final String attributeName, final String attributeValue, final String evidenceHash, final long refID );

    public native tcsResult RequestSignedTransaction( final String requestId, final String subRequestId, final String keyRef, final long refId );

    public native tcsResult RequestSignedTransactionV2( final String requestId, final String subRequestId, final String transactionData, final long refId );
    
    public native tcsResult GetEvidenceHash( final String requestId, final String subRequestId, final long refID );

    public native tcsResult GetDID( final String requestId, final String subRequestId, final long refID );

    public native tcsResult GetSeed( final String requestId, final String subRequestId, final String DID, final String data, final long refID );

    /**
     * Here refId is a String sitting beside the long reference_id at the end; the two are separate
     * arguments of different types.
     */
    public native tcsResult InitiateAttributeClaim( final String requestId, final String subRequestId, final String refId, final String attributeData, final long reference_id);

    public native tcsResult InitiateAttributeClaimSelfSigned( final String requestId, final String subRequestId, final String keyRef, final String attributeName, final long refId ); 

    public native tcsResult InitiateAttributeClaimSelfSignedWithEvidenceHash( final String requestId, final String subRequestId, final String keyRef, final String attributeName, final String evidenceHash, final long refId ); 

    public native tcsResult InvalidateAttribute( final String requestId, final String subRequestId, final String attributeName, final String attributeValue, final long refId );

    public native tcsResult ActivateSecondary( final String requestId, final String DID, final long refId );

    public native tcsResult SyncAndVerifyAttributeClaim( final String requestId, final String subRequestId, final String attributeData, final String attributeName, final long refID ); 

    public native tcsResult SyncAndVerifyAttributeClaimWithEvidenceHash( final String requestId, final String subRequestId, final String attributeData, final String attributeName, final String evidenceHash, final long refID ); 

    public native tcsResult VerifyAttributeClaim( final String requestId, final String subRequestId, final String attributeData, final String attributeName, final long refID ); 

    public native tcsResult VerifyAttributeClaimWithEvidenceHash( final String requestId, final String subRequestId, final String attributeData, final String attributeName, final String evidenceHash, final long refID ); 

    public native tcsResult VerifyCINTransaction( final String requestID, final String subRequestID,final String cinLabel, final String escRef, final String signedTransaction, final String data, final long refId);

    public native tcsResult GenerateNewKD1(final String requestID, final long reference_id);
    public native tcsResult RefreshStorageKey(final String requestID, final long reference_id);

    public native tcsResult Verify( final String requestID, final String DID, final long refID );

    public native tcsResult VerifyTransaction( final String requestId, final String DID, final long refId );

    public native tcsResult Register( final String requestID, final String subRequestID, final String pin, final String DID, final long refID );

    public native tcsResult OnboardEntity( final String requestID, final int messageType, final String DID, final long refID );

    public native tcsResult RegisterEntityAndGenerateESC( final String requestID, final String DID, final long refID );

    public native tcsResult CheckDIDTIDRelation( final String requestID, final String DID, final String TID, final long refID );

    public native tcsResult VerifySignedTransactionSelfV2( final String requestID, final String requestBcd, final String DID, final long refID );
    public native tcsResult SyncTransactionData( final String requestID, final String DID, final long refID );

    public native tcsResult SetDelegationProfile( final String requestID, final String DID, final String delegation_label, final String expiry_duration, final long refID );

    public native tcsResult ResetDelegationProfile( final String requestID, final long refID );

    /**
     * The action-type count is its own argument beside the array, and nothing on the Java side
     * ties it to actionTypes.length. SyncVerifyDelegation takes the same count and array pair.
     */
    public native tcsResult InitSelfSignDelegation( final String requestID, final String DID, final int delegationLevel, final int actionTypesLength, final int[] actionTypes, final String attributeList, final long refID );

    public native tcsResult SyncVerifyDelegation( final String requestID, final String DID, final int delegationLevel, final int actionTypesLength, final int[] actionTypes, final String attributeList, final long refID );

    public native tcsResult checkDelegationAction( final String requestID, final int actionType, final String DID, final String data, final long refID );

    public native tcsResult checkIfActionDelegated( final String requestID, final int actionType, final String DID, final String data, final long refID );

    public native tcsResult SignTransaction( final String requestID, final String attributeSetCoreValue, final String DID, final long refID );
    public native tcsResult SignTransactionV2( final String requestID, final String subRequestID, String attributeSet,  final String verificationLabel, final int transactionCategory, final String DID, final long refID );

    public native tcsResult SyncVerifySignedTransactionV2( final String requestId, final String requestBcd, final String escRef, final int verificationType, final String DID, final long refID );

    public native tcsResult DisputeSignedTransaction( final String requestId, final String DID, final long refID );

    public native tcsResult SignAttributeClaimWithEvidenceHash( final String requestID, final String subRequestID, final String evidenceHash, final String attributeName, final String attributeValue, final long refID );

    public native tcsResult decryptKD3( final String requestID, final String decryptedESC, final String custodianLabel );

    /**
     * Two upgradeEntity overloads are told apart by argument count: five here, and six in the
     * next, whose fourth argument is an int length.
     */
    public native tcsResult upgradeEntity( final String uname, final String did, final String adminpin, final String custodianlabel, final long refId );
    public native tcsResult upgradeEntity( final String requestId, final String newDID, final String msg1, final int msg1length, final String msg2, final long refId );

    public native tcsResult VerifySignedTransactionV2(final String requestID,final String transactionType,final String attributeSet,final int trf,final String DID, final long refINT);

    public native tcsResult ChangePIN( final String requestID, final String subRequestID, final String data, final long refId );

    public native tcsResult ChangePinV2( final String requestID, final String transactionType, final String pan, final long refId );

    public native tcsResult SyncVerifySignedTransactionSelfV2(final String requestID,final String transactionType,final String pan, final long refId );

    public native tcsResult RequestCINTransaction( final String requestId, final String DID, final String data, final long refID );

    public native tcsResult ApproveCINTransaction( final String requestId, final String DID, final String cinLabel, final String escRef, final String data, final long refID );

    public native tcsResult SignCINTransaction( final String requestId, final String DID, final String atl_cryptodeviceid, final String atl_username, final String height, final String data, final long refID );

    public native tcsResult RequestSelfSignedTransaction( final String requestID, final String location, final long refID );

    public native tcsResult RegisterSoftwareVersionUpdate( final String requestID, final String location, final long refID );

    public native tcsResult RegisterSoftwareUpdate( final String requestID, final String location, final long refID );

    /**
     * Unlike most calls here, the first argument is an int, ahead of the request id.
     */
    public native tcsResult CheckForKD1Update (final int versionCode, final String requestId, final long refId);

    /**
     * Same argument order as CheckForKD1Update: the int version code first, then the request id
     * and the reference.
     */
    public native tcsResult CheckForSoftwareUpdate (final int versionCode, final String requestId, final long refId);

    public native tcsResult fetchSwScrtFromServer( String s, long refID );

    public native tcsResult decryptSwScrt( String adminPin, String dunno );

    public native tcsResult fetchEncryptedKD1FromServer( String s, long refID );

    public native tcsResult fetchEncryptedKD3FromServer( String s, long refID );

    public native tcsResult ResetPIN( final String requestID, final String location, final long refID );

    /**
     * ResetPIN and ResetPinV2 share one signature: request id, location string and reference.
     */
    public native tcsResult ResetPinV2( final String requestID, final String location, final long refID );
}
