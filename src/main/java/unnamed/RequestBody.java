package unnamed;

/** A request body as OkHttp sends it. */
public abstract class RequestBody extends okhttp3.RequestBody {
}
