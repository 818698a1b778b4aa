package standin;

import com.alibaba.fastjson.JSONObject;

/**
 * Stand-in for the city-card SOAP service's elderly-card, annual-verification and face-riding
 * codes, answered inside {@link CardBackend}'s envelope. Seeded from card.json.
 */
final class ElderlyCardBackend {

    static void install(JSONObject seed) {
    }

    static JSONObject handle(String transType, JSONObject params) {
        return CardBackend.result(99, "不支持的交易类型: " + transType);
    }
}
