/*
 * Adds person details to the common response; equals and hashCode compare only personInfo.
 */
package com.lanrorex.auth.response;

import lombok.Data;
import lombok.EqualsAndHashCode;

@Data
@EqualsAndHashCode(callSuper = false)
public class KmdResponse extends CommonResponse {

	private PersonInfoResponse personInfo;
}
