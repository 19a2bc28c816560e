/*
 * Retrofit resolves each path against the configured endpoint. Bodies travel as JSON through Gson
 * with snake_case names. Every method blocks until the server answers and returns the raw
 * Response, so failures are read from its status and error body. List calls take a page number.
 */
package com.galvotor.api;

import com.galvotor.api.dto.ConferenceDTO;
import com.galvotor.api.dto.InterestTagDTO;
import com.galvotor.api.dto.LeadDTO;
import com.galvotor.api.dto.SurveyDTO;
import com.galvotor.api.dto.SurveyResponseDTO;
import com.galvotor.api.forms.UserForm;

import java.util.List;
import java.util.Map;

import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * The web API. Each call runs when it is made; the conference-scoped calls are for the
 * conference of the client's configuration.
 */
public interface GalvotorService {
    /**
     * The id or app id is placed into the path as given.
     */
    @GET("conferences/{id}")
    Response<ConferenceDTO> conference(@Path("id") String idOrAppId);

    @GET("conferences")
    Response<List<ConferenceDTO>> conferences(@Query("page") int page);

    @GET("exhibitor/conferences")
    Response<List<ConferenceDTO>> exhibitorConferences(@Query("page") int page);

    @GET("surveys")
    Response<List<SurveyDTO>> surveys();

    @GET("survey_responses")
    Response<List<SurveyResponseDTO>> surveyResponses(@Query("page") int page, @Query("updated_since") String lastUpdated);

    /**
     * Body keys are whatever the caller puts in the map, as in ChangePasswordTask.
     */
    @PUT("user/password")
    Response<Void> changePassword(@Body Map<String, String> passwords);

    @POST("password_resets")
    Response<Void> requestPasswordReset(@Body Map<String, String> email);

    @POST("leads")
    Response<LeadDTO> createLead(@Body UserForm form);

    @POST("leads/by_email")
    Response<LeadDTO> addLeadByEmail(@Body Map<String, String> email);

    @GET("interest_tags")
    Response<List<InterestTagDTO>> interestTags();

    /**
     * A Void answer has no body to convert; success is read from the status alone.
     */
    @PUT("interest_tags")
    Response<Void> updateInterestTags(@Body Map<String, List<Long>> tagIds);
}
