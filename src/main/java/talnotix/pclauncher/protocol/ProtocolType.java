/*
 * Lists the file-transfer protocol choices, each tagged with a string code. A lookup map, built
 * once when the class loads, turns a code back into its constant.
 */
package talnotix.pclauncher.protocol;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

@SuppressWarnings("javadoc")
public enum ProtocolType
{
	FTP("1")
	{

	},

	SFTP("2")
	{

	},

	ALL("0")
	{

	};


	private final String code;

	/**
	 * Filled once by the static block below and read-only afterwards.
	 */
	private static Map<String, ProtocolType> codeLookup = null;

	// Maps each code to its protocol type
	static
	{
		Map<String, ProtocolType> map = new HashMap<String, ProtocolType>();
		// Enum constants are created before this static block runs, so values() already holds all
		// three here.
		for (ProtocolType type : ProtocolType.values())
		{
			// Each code is distinct, so no entry overwrites another.
			map.put(type.getCode(), type);
		}
		codeLookup = Collections.unmodifiableMap(map);
	}

	private ProtocolType(String code)
	{
		this.code = code;
	}

	public String getCode()
	{
		return code;
	}

	public static ProtocolType fromCode(String code)
	{
		// Returns null for any unknown code; for example, "2" gives SFTP, while "3" gives null.
		return codeLookup.get(code);
	}
}
