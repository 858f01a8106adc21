package unnamed;

public class ProvinceRepository {
}
