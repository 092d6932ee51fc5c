/*
 * Code and message pair that the endpoints reply with, e.g. "200" and "Success".
 */
package com.lanrorex.auth.response;

import lombok.Data;

@Data
public class CommonResponse {

	private String code;
	private String msg;
}
