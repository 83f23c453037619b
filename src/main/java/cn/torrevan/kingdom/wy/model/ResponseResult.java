package cn.torrevan.kingdom.wy.model;

/** The server's reply: its code (0 = success), its message, and its data as JSON text. */
public class ResponseResult {

	private Integer code;

	private String message;

	private String dataJson;

	public Integer getCode() {
		return code;
	}

	public void setCode(Integer code) {
		this.code = code;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getDataJson() {
		return dataJson;
	}

	public void setDataJson(String dataJson) {
		this.dataJson = dataJson;
	}
}
