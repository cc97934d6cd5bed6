package service

import com.quavivik.interfaces.http.ApiRequest
import com.quavivik.interfaces.http.ApiTarget
import com.quavivik.interfaces.http.hjrequest.AbsRequestData
import com.quavivik.interfaces.http.hjrequest.RequestCallback

/** Sends a request and hands its response, parsed into responseDataType, to the callback. */
interface RequestService {
    fun <D : AbsRequestData> sendRequest(
        apiRequest: ApiRequest,
        responseDataType: Class<D>,
        callback: RequestCallback<D>?,
        tag: Any? = null,
        httpConnectOptions: ApiTarget = ApiTarget.createDefault(),
    )

    fun cancelRequest(tag: Any?)
}
