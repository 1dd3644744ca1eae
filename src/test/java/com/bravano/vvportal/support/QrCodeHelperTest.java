package com.bravano.vvportal.support;

import com.bravano.vvportal.AppTestEnvironment;
import com.bravano.vvportal.VVPApplication;
import com.bravano.vvportal.entity.QrEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

@RunWith(RobolectricTestRunner.class)
public class QrCodeHelperTest {

    @Test
    public void qrCodeIsParsedAndItsRecordsKept() throws Exception {
        // qr_code=1 becomes qrCode "1". d_id and distributor_id end up in the stored records
        // rather than in top-level fields.
        String content = "vvp://qr_code=1?itemid=12?itemtype=11?compyid=7?opentype=3?c_id=c9?d_id=d4?distributor_id=88";
        AppTestEnvironment.drain(VVPApplication.instance);
        QrEntity entity = QrCodeHelper.parseQrCode(content, 5, true);
        assertEquals(12, entity.itemId);
        assertEquals(11, entity.itemType);
        // itemKind is not a key in the string; parseQrCode produces 2 for this input.
        assertEquals(2, entity.itemKind);
        assertEquals(7, entity.companyId);
        assertEquals(3, entity.openType);
        assertEquals("1", entity.qrCode);
        assertSame(entity.promoRecord, VVPApplication.instance.promoRecord);
        assertSame(entity.promoDistributor, VVPApplication.instance.promoDistributor);
        assertEquals("d4", QrCodeHelper.loadAccessRecord().dId);
        assertEquals("88", QrCodeHelper.loadDistributor().distributorId);

        assertNull(QrCodeHelper.parseQrCode("no scheme here", 5, false));
    }
}
