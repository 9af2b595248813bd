/*
 * Keeps a static table that maps numeric code strings to message texts, filled once by the first
 * ErrorManager constructed. getError reads that table, so an instance must exist before getError
 * is called. getError passes the mapped text as a key to Common.currentres.getString.
 */
import java.util.Hashtable;

public class ErrorManager{
	/**
	 * Shared by all instances and by the static getError. It stays null until the first
	 * constructor call.
	 */
	static Hashtable errorCode;

	public ErrorManager(){
		// The null check keeps later instances from rebuilding the table.
		if (errorCode == null){
			errorCode = new Hashtable();
			addDefineMess();
		}
	}
	
	/**
	 * The keys are strings, so lookups must pass, for example, "-1" rather than an integer.
	 * Calling this again only overwrites the same entries.
	 */
	public void addDefineMess(){
		errorCode.put( "-1","Permission Denied");
	
		errorCode.put( "-2","N/A");
		
		errorCode.put( "-3","Session Failed");
	
		errorCode.put( "10","Login Failed");
		
		errorCode.put( "12","Password Expired");
		errorCode.put( "13","User Being Suspended");
	
		errorCode.put( "20","Verify Failed");
	
		errorCode.put( "30","Login Timeout");
	
		errorCode.put( "40","Logout Failed");
		errorCode.put( "41","Operation Denied");
		errorCode.put("50", "Someone else is using your account.");
		errorCode.put( "51","Your session has expired");
		errorCode.put( "52", "Your session has been terminated");

		errorCode.put( "110", "Command Unknown");
		errorCode.put( "111", "Invalid ITS Command");
		errorCode.put( "113", "Cipher Key Not Set");
		errorCode.put( "120","Account invalid");
	
		errorCode.put( "121","Invalid number of days for querying history");
	
		errorCode.put("122", "Cipher Key Invalid");
	
		errorCode.put("130", "Records not founded");
	
		errorCode.put("131", "Settlement Instruction Failed");

		errorCode.put("132", "Stock Exchange Closed");

	}
	public static String getError(String id ){
		String rc = "";  
		
		// A null id, or a null result from the resource lookup, gives an empty string instead of
		// null.
		if (id!= null) {
			rc = Common.currentres.getString((String) errorCode.get(id));
			if(rc!=null)
				return rc;
			else
				return "";
		}
		else
			return rc;
	}
	
}
