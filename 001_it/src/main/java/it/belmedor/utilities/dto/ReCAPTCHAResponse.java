/*
 * Jackson-mapped reCAPTCHA verification reply; unknown properties are ignored, and the JSON names
 * challenge_ts and error-codes are mapped onto camelCase components.
 */
package it.belmedor.utilities.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.time.OffsetDateTime;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public record ReCAPTCHAResponse(boolean success, Double score, String action,
								@JsonProperty("challenge_ts")
								OffsetDateTime challengeTs, String hostname,
								@JsonProperty("error-codes")
								List<String> errorCodes) {
}
