/*
 * Checks that ProtocolType.fromCode maps every type's own code back to that type, that code 2 is
 * SFTP, and that an unknown code or null yields null.
 */
package talnotix.pclauncher.protocol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class ProtocolTypeTest {

    @Test
    public void fromCodeFindsEachTypeByItsCodeAndNothingForAnUnknownCode() {
        for (ProtocolType type : ProtocolType.values())
            assertEquals(type, ProtocolType.fromCode(type.getCode()));
        assertEquals(ProtocolType.SFTP, ProtocolType.fromCode("2"));
        assertNull(ProtocolType.fromCode("3"));
        assertNull(ProtocolType.fromCode(null));
    }
}
