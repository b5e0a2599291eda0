package net.briverix.blackboxservice.retrofit;

import okhttp3.ResponseBody;

import retrofit2.Response;

public interface RetrofitResponse
{
// Get the response from the server and send back to respective activity according request id.
    public void onServiceResponse(int respid, Response<ResponseBody> response);

}//end of the interface RetrofitResponse...
