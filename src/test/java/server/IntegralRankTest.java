/*
 * Seeds the in-memory Backend from JSON with three users and one rule, then checks
 * IntegralEndpoints. award adds the matching rule's rewards to the user's integral and writes an
 * integrals record. ranking counts only users with the same clazzId. User 2 has 7 against user 1's
 * 10, so rank 2; two TOPIC awards of 2 give 11, so rank 1, and user 1 drops to 2; user 3's 50 is
 * in clazz 2 and never counts.
 */
package server;

import static org.junit.Assert.assertEquals;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;

/** The backend's rule: a rank is 1 + the classmates with more points; points come with records. */
public class IntegralRankTest {

    @Test
    public void earningPointsMovesTheRankAndLeavesARecord() throws Backend.Refusal {
        Backend backend = new Backend(JsonParser.parseString("{\"users\": ["
                + "{\"identification\": 1, \"clazzId\": 1, \"name\": \"甲\", \"integral\": 10},"
                + "{\"identification\": 2, \"clazzId\": 1, \"name\": \"乙\", \"integral\": 7},"
                + "{\"identification\": 3, \"clazzId\": 2, \"name\": \"丙\", \"integral\": 50}],"
                + "\"integralRules\": [{\"bizType\": \"TOPIC\", \"name\": \"发帖\", \"rewards\": 2}], \"integrals\": []}").getAsJsonObject());
        JsonObject second = backend.byId("users", 2);
        assertEquals("2", IntegralEndpoints.ranking(backend, second).get("rank").getAsString());

        IntegralEndpoints.award(backend, second, "TOPIC", "发帖");
        IntegralEndpoints.award(backend, second, "TOPIC", "发帖");
        assertEquals(11, second.get("integral").getAsDouble(), 0.01);
        assertEquals("1", IntegralEndpoints.ranking(backend, second).get("rank").getAsString());
        assertEquals("2", IntegralEndpoints.ranking(backend, backend.byId("users", 1)).get("rank").getAsString());
        // Each of the two TOPIC awards left one record for user 2.
        assertEquals(2, backend.where("integrals", "userId", 2).size());

        // a task no rule rewards gives nothing
        IntegralEndpoints.award(backend, second, "VOTE", "投票");
        assertEquals(11, second.get("integral").getAsDouble(), 0.01);
    }
}
