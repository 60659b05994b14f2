package com.quasarel.wdt.gooddetail.responsedto;

import com.wowotuan.appfactory.dto.SpecialGoodsDto;

/**
 * A goods item of a list: id, name, description, image and prices, as the home list's rows have.
 */
public class NormalGoodsDto extends SpecialGoodsDto {
}
