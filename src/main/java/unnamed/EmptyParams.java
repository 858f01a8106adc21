package unnamed;

/**
 * 空参
 */
public final class EmptyParams extends BaseParams
{
}
